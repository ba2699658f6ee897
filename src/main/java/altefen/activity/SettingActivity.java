/*
 * A settings screen whose button handlers hand their work to SettingService, which gets a
 * SettingView built from the same layout. Account actions need SystemHelp.sys_loginmode to be 0,
 * and some also need sys_connectmode to be 0. Otherwise they show a register prompt or take an
 * offline path. Log-out and Wi-Fi disconnect ask for confirmation first, and results from started
 * screens can trigger log-out or close this screen.
 */
package altefen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import altefen.ToastNew.ToastNew;
import altefen.activity.view.SettingView;
import altefen.bin.AlertConfirmBin;
import altefen.connect.MyLog;
import altefen.help.SystemHelp;
import altefen.service.AlertDialogService;
import altefen.service.SettingService;

public class SettingActivity extends MyActivity {

	private SettingService service;
	SettingView v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		v = new SettingView(SettingActivity.this);
		service = new SettingService(SettingActivity.this, v);
	}

	/**
	 * 修改用户信息
	 * 
	 * @param view
	 */
	public void changeUserName(View view) {
		// Login mode other than 0 gets the register prompt. Renaming also needs connect mode 0;
		// otherwise it only shows a toast.
		if (SystemHelp.sys_loginmode == 0) {
			if(SystemHelp.sys_connectmode==0){
			service.changeUserName();
			}else {
				ToastNew.makeText(SettingActivity.this, R.string.noconnectserver, 1000).show();
			}
		} else {
			AlertDialogService.getMsg(this, R.string.register2use).show();
		}
	}
	
	public void UpdateUserInfo(View view){
		if (SystemHelp.sys_loginmode == 0) {
			// Unlike renaming, updating user info falls back to UpdateUserInfoUnConnect when
			// connect mode is not 0.
			if(SystemHelp.sys_connectmode==0){
				service.UpdateUserInfo();
			}else {
				service.UpdateUserInfoUnConnect();
			}
		} else {
			AlertDialogService.getMsg(this, R.string.register2use).show();
		}
	}

	public void temp(View view) {
		MyLog.log("temp");
	}

	/**
	 * 退出登录
	 * 
	 * @param view
	 */
	public void logOut(View view) {
		// Confirm runs service.logOut and then dismisses; cancel only dismisses.
		AlertConfirmBin acb = AlertDialogService.getAlertConfrim(this,
				getString(R.string.sureexit));
		final Dialog d = acb.getD();
		d.show();
		acb.getCancel_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
		acb.getConfrim_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				service.logOut();
				d.dismiss();
			}
		});
	}

	public void help(View view) {
		service.help();
	}

	public void back(View view) {
		finish();
	}

	public void about(View view) {
		service.about();
	}

	/**
	 * 开启Wifi
	 * 
	 * @param view
	 */
	public void toWifi(View view) {
		// Same confirm pattern as logOut, but confirm calls service.wifi.
		AlertConfirmBin acb = AlertDialogService.getAlertConfrim(this,
				getString(R.string.suredisconnect));
		final Dialog d = acb.getD();
		d.show();
		acb.getCancel_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
		acb.getConfrim_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				service.wifi();
				d.dismiss();
			}
		});

	}

	/**
	 * 固件升级
	 * 
	 * @param v
	 */
	public void firmwareUpgrade(View v) {
		service.upgrade();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			// Request 0 logs out only when the started screen returned RESULT_OK.
			if (resultCode == RESULT_OK) {
				service.logOut();
			}
			break;
		case 1:
			// Request 1 closes this screen when the result code is 2, which the log line reports
			// as an upgrade timeout.
			if (resultCode == 2) {
				System.out.println("upgrade  超时返回");
				finish();
			}
			break;

		default:
			break;
		}

	}

	

}
