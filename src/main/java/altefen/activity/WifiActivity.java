/*
 * Connection setup screen that sends user actions and connection events to a WifiService bound to
 * a WifiView. A receiver for the "myReceiver" action forwards each broadcast's "data" int to
 * mHandler as a message code. Code 1 means connected, 2 means failed, 10 closes the dialog, and 80
 * (IsAuto) starts auto connect. isAuto posts IsAuto from a background thread 100 ms after
 * creation. Every network action first checks haveWifi, and results from child screens 1 to 3 are
 * routed back into the service.
 */
package altefen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.view.WifiView;
import altefen.bin.AlertConfirmBin;
import altefen.connect.SocketHelper;
import altefen.help.SystemHelp;
import altefen.service.AlertDialogService;
import altefen.service.WifiService;
import altefen.sql.SetupData;

/**
 * 设置wifi页面
 *
 */
public class WifiActivity extends MyActivity{
	
	public static final String PSW="0000";
	private MyBroadcast broadcastReceiver;
	private SetupData setupData;
	private WifiService service;
	private WifiView wifiView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi);
		wifiView=new WifiView(this);
		service=new WifiService(this, wifiView);
		initBroadcast();
		isAuto();//是否需要自动连接网络
		haveWifi();
		// setupData is assigned after the auto-connect thread starts, and mHandler's code 10
		// branch reads it.
		setupData=SetupData.getSetupData(this);
	}
	/**
	 * 初始化广播
	 */
	private void initBroadcast() {
		IntentFilter inf=new IntentFilter("myReceiver");
		broadcastReceiver=new MyBroadcast();
		// From Android 13 (TIRAMISU) the receiver is registered as not exported, so only
		// broadcasts from this app reach it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
			registerReceiver(broadcastReceiver, inf, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(broadcastReceiver, inf);
	}
	/**
	 * 连接
	 * @param view
	 */
	public void connect(View view){
		if(haveWifi())
			service.connect();
	}
	/**
	 * 判断是否连接上wifi
	 * @return
	 */
	private boolean haveWifi() {
		// On failure it shows the noWifi toast and returns false, so callers skip the service
		// call.
		boolean b=SocketHelper.linkWifi(this);
		if(!b)
			ToastNew.makeText(this, R.string.noWifi, Toast.LENGTH_SHORT).show();
		return b;
	}
	/**
	 * 地址设置页面
	 * @param view
	 */
	public void ds(View view){
		if(haveWifi())
			service.toSetting();
	}
	/**
	 * 扫描
	 * @param view
	 */
	public void scan(View view){
		if(haveWifi())
			service.toScan();
	}
	/**
	 * 手动连接
	 * @param view
	 */
	public void manual(View view){
		if(haveWifi())
			service.toManual("","");
	}
	/**
	 * 离线模式
	 * @param view
	 */
	public void offline(View view){
		// Mode 1 marks offline use, and a successful connection in mHandler resets it to 0.
		SystemHelp.sys_connectmode=1;
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * 向导页面
	 * @param view
	 */
	public void Help(View view){
		Intent intent=new Intent(this,HelpActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// Request 1: success is passed on to this screen's caller, and result code 98 reopens
		// scanning instead.
		case 1:
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}else if(resultCode==98){
				service.toScan();	
			}
			break;
		case 2://设置   
			if(resultCode==RESULT_OK) {
				if(haveWifi())
					service.toScan();
			}else {
				// On a non-OK return the result is set to RESULT_OK, but the activity is not
				// finished here; the rest is left to settingBack.
				if(haveWifi()) {
					setResult(RESULT_OK);
					service.settingBack();
				}
			}
			break;
		case 3://手动连接退回
			if(resultCode==RESULT_OK) {
				if(haveWifi()) {
					String ip=data.getStringExtra("ip");
					service.toManual1(ip, "");
				}
			}
			break;
		}
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://连接成功
				SystemHelp.sys_connectmode=0;
				service.closeDialog();
				service.linkSuccess();
				service.GuideOk();
				break;
			case 2://连接失败
				ToastNew.makeText(WifiActivity.this, R.string.linkFailure, Toast.LENGTH_SHORT).show();
				service.closeDialog();
				break;
			case 10:
				setupData.read("lastIp");
				service.closeDialog();
				break;
			//自动连接
			case IsAuto:
				service.autoConnect();
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	/**
	 * Must stay distinct from codes 1, 2 and 10 because all of them share mHandler's switch, so a
	 * broadcast carrying 80 also triggers auto connect.
	 */
	protected static final int IsAuto = 80;
	
	private void isAuto() {
		new Thread(){
			public void run() {
				try {
					// The delay lets onCreate finish before autoConnect runs on the main thread
					// through mHandler.
					sleep(100);
					mHandler.sendEmptyMessage(IsAuto);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}
	class MyBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1, which matches no case in mHandler and is ignored.
			int i=intent.getIntExtra("data", -1);
			mHandler.sendEmptyMessage(i);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			AlertConfirmBin acb=AlertDialogService.getAlertConfrim(this, getString(R.string.sureexit));
			final Dialog d=acb.getD();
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
					// Confirming exit returns RESULT_CANCELED, unlike offline, which returns
					// RESULT_OK.
					setResult(RESULT_CANCELED);
					finish();
					d.dismiss();
				}
			});
			// Returning true consumes the back key, so the activity only closes through the
			// dialog's confirm button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
