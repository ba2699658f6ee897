/*
 * Routes the Wi-Fi screen of a host Activity. It styles five labels and opens the manual,
 * smart-config and scan screens with startActivityForResult, tagging each with the ToManual,
 * ToSetting or ToScan request code so the host's result handler can tell the replies apart. It
 * also reads whether the screen was opened for auto-connect and reports success back with
 * RESULT_OK.
 */
package altefen.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import altefen.activity.R;
import altefen.activity.WifiManualActivity;
import altefen.activity.WifiScanActivity;
import altefen.service.FontService;
import altefen.service.WifiConnectService;

import alvoRio.SmartConfigActivityDemo;

public class WifiView {
	private TextView connect_TextView, ds_TextView, scan_TextView, user_TextView, manual_TextView;
	private FontService fontService;
	public static final int ToManual = 1;
	public static final int ToSetting = 2;
	public static final int ToScan = 3;
	private Activity activity;

	public WifiView(Activity activity) {
		this.activity = activity;
		initView();
		initService();
		initFont();
	}

	private void initFont() {
		fontService.setTypeface(connect_TextView);
		fontService.setTypeface(ds_TextView);
		fontService.setTypeface(scan_TextView);
		fontService.setTypeface(user_TextView);
		fontService.setTypeface(manual_TextView);
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	private void initView() {
		connect_TextView = (TextView) activity.findViewById(R.id.connect_textView);
		ds_TextView = (TextView) activity.findViewById(R.id.ds_textView);
		scan_TextView = (TextView) activity.findViewById(R.id.scan_textView);
		user_TextView = (TextView) activity.findViewById(R.id.user_help_textView);
		manual_TextView = (TextView) activity.findViewById(R.id.manual_textView);
	}

	/**
	 * The manual screen receives the address and password as the "ip" and "pwd" extras, and its
	 * reply arrives with request code ToManual.
	 */
	public void toManual(String ip, String pwd) {
		Intent in = new Intent(activity, WifiManualActivity.class);
		in.putExtra("ip", ip);
		in.putExtra("pwd", pwd);
		activity.startActivityForResult(in, ToManual);
	}
	
	
	/**
	 * Connects immediately through the static interface held by WifiConnectService instead of
	 * opening the manual screen.
	 */
	public void toManual1(String ip, String pwd) {
		WifiConnectService.mConncetInterface.connect(ip, "0000");
	}

	/**
	 * Returns false when the launching Intent carries no "isAuto" extra.
	 */
	public boolean isAutoConnect() {
		boolean b = activity.getIntent().getBooleanExtra("isAuto", false);
		return b;

	}

	/**
	 * RESULT_OK with no data Intent tells the caller the link succeeded before this screen closes.
	 */
	public void linkSuccess() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();

	}

	public void toSetting() {
		activity.startActivityForResult(new Intent(activity, SmartConfigActivityDemo.class), ToSetting);

	}

	public void toScan(){
		activity.startActivityForResult(new Intent(activity, WifiScanActivity.class), ToScan);
		
	}
	
	public void finish() {
		activity.finish();

	}
}
