/*
 * A firmware update screen. onCreate loads the current data through SettingUpdateService and
 * registers a receiver for "com.wt.myUpgrade" broadcasts. btn_update starts the update. When a
 * broadcast arrives, the view shows success if the int extra "date" is 1 and failure otherwise.
 * onDestroy closes the view's dialog and unregisters the receiver.
 */
package altefen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import altefen.activity.view.SettingUpdateView;
import altefen.service.SettingUpdateService;

public class SettingUpdateActivity extends MyActivity {

	private SettingUpdateView view;
	private SettingUpdateService service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update);
		view = new SettingUpdateView(SettingUpdateActivity.this);
		service = new SettingUpdateService(SettingUpdateActivity.this, view);
		service.getMyData();

		upgradeBReceiver = new UpgradeBroadcastReceiver();
		IntentFilter intentFilterRecentTask = new IntentFilter();
		intentFilterRecentTask.addAction("com.wt.myUpgrade");
		// Registered here and unregistered in onDestroy, so results arrive only while this screen
		// exists.
		registerReceiver(upgradeBReceiver, intentFilterRecentTask);
	}

	public void btn_update(View v) {
		service.update();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		view.closeDialog();
		// Clearing the field after unregistering stops a second unregister, which Android rejects
		// with IllegalArgumentException.
		if(upgradeBReceiver!=null){
			this.unregisterReceiver(upgradeBReceiver);
			upgradeBReceiver=null;
		}
		
		super.onDestroy();
	}

	private UpgradeBroadcastReceiver upgradeBReceiver;
	/**
	 * 接收广播的就是升级成功或失败的消息
	 */
	class UpgradeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("bjx", "Upgrade:接收到广播");
			// A missing "date" extra reads as 0 and counts as a failure.
			int result = intent.getIntExtra("date", 0);
			if (result == 1) {
				view.upgradeSuccess();
			} else {
				view.upgradeFail();
			}
		}
	}
}
