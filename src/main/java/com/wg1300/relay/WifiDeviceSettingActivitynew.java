/*
 * Sends Wi-Fi credentials to a device from the phone. It shows the SSID the phone is connected to
 * and the password last saved for that SSID. On submit it broadcasts both with FirstTimeConfig and
 * waits on UDP for the device to reply. Submitting starts the transmission, a waiting dialog with
 * SettingThread, and RecvTask running CheckConfigSuccessful, all together. A matching reply posts
 * message 6 to handler, which sets threadend and stops transmitting; SettingThread then posts
 * message 1 to mHandler, which closes the dialog and finishes with RESULT_OK. A broadcast receiver
 * keeps the SSID field current, and the static sIsNetworkAlertVisible gates the no-network alert
 * checks in onCreate and onResume.
 */
package com.wg1300.relay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.integrity_project.smartconfiglib.FirstTimeConfig;
import com.integrity_project.smartconfiglib.FirstTimeConfigListener;
import com.wg1300.relay.utils.CC3XDialogManager;
import com.wg1300.relay.utils.CC3XWifiManager;
import com.wg1300.relay.utils.CCX300Utils;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.help.IsGuideHelp;
import altefen.connect.MyLog;
import altefen.help.TipHelper;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.WifiScanService;
import altefen.sql.SetupData;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class WifiDeviceSettingActivitynew extends Activity implements View.OnClickListener,FirstTimeConfigListener,CompoundButton.OnCheckedChangeListener, TextWatcher {

	/**
	 * Read from the guide setting in initGuide; nothing shown here branches on it.
	 */
	private boolean isGuide;
	private Button back;
	private FontService fontService;
	private SetupData setupData;
	private Button btnsubmit;
	private TextView title_textView;
	private TextView wifi_showPwd_textView;
	Dialog ad;
	private EditText edtname;
	private EditText edtpsw;
	/**
	 * Filled in onCreate from SetupData, keyed by the SSID without quotes, so the password field
	 * opens with the value saved on the last submit for that network.
	 */
	private String lastname = "";
	private String lastpassword = "";
	
	WifiConfiguration wcg;
	int wcgID;

	SetupData mSetupData;
	WifiManager mWifiManager;
	WifiInfo mWifiInfo;

	private boolean isStartSetting = false;
	private RecvTask recvTask;
	/**
	 * Keeps the SSID exactly as WifiInfo returns it, quotes included, unlike the text shown in
	 * edtname.
	 */
	String oldssid = "";
	CheckBox mCheckBoxView;
	/**
	 * Set by handler on message 6 and polled by SettingThread; the submit button clears it first,
	 * so a reply from an earlier attempt can't end a new wait at once.
	 */
	boolean threadend = false;

	public Context context;
	/**
	 * Static, so this flag is shared by every instance of the activity.
	 */
	public static boolean isOne = true;
	private CC3XWifiManager mCC3XWifiManager = null;
	public int nOpMode  = 0;
	private static final int NO_NETWORK_DIALOG_ID = 2;
	private CC3XDialogManager   mCC3xDialogManager = null;
	/**
	 * Becomes true once the receiver sees a CONNECTED network state. onCreate checks it before the
	 * receiver is registered, so on the first create it is still false there.
	 */
	public boolean isNetworkConnecting = false;

	public DatagramSocket udpSocket = null;
	/**
	 * Static and shared across instances; set while the no-network alert is up and cleared by its
	 * OK button or at the end of onResume.
	 */
	public static boolean sIsNetworkAlertVisible = false;

	private FirstTimeConfig firstConfig = null;

	private CompoundButton.OnCheckedChangeListener checkBox_Listener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Moves the cursor back to the end of the password after each input type change, in
			// both branches.
			if(mCheckBoxView.isChecked()){
				edtpsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = edtpsw.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				edtpsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = edtpsw.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifi_setting);
		
		// SetupData must be loaded before the SSID lookup below reads the saved password from it.
		mSetupData = SetupData.getSetupData(this);
		
		init();
		// Skips the Wi-Fi check when a no-network alert from another instance is already marked
		// visible.
		if (isNetworkConnecting == false && !sIsNetworkAlertVisible) {
			checkNetwork("ONCREATE");
		}
		
		setViewClickListeners();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		// Registered here and unregistered in onDestroy; the receiver touches edtname, so it must
		// come after init().
		registerReceiver(broadcastReceiver, intentFilter);
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		String ssid = mWifiInfo.getSSID();
		oldssid = ssid;
		
		if(null != ssid)
		{
			// WifiInfo wraps a plain SSID in double quotes, and stripping them makes the field
			// text match the key that getFirstTimeConfigInstance saves under.
			ssid = ssid.replaceAll("\"", "");
		}
		lastpassword = mSetupData.read(ssid, "");
		edtname.setText(ssid);
		// The SSID cannot be edited, so credentials always go to the network the phone is on.
		edtname.setEnabled(false);
		if (null != ssid) {
			edtpsw.setText(lastpassword);
		}
		else {
			ToastNew.makeText(this, R.string.noWifi, Toast.LENGTH_LONG).show();
		}
		btnsubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				threadend = false;

				// Nothing starts unless Wi-Fi is connected; otherwise checkNetwork raises the
				// alert.
				if (checkNetwork("bUTTON")) {
					try
					{
						// Runs first, so if building the config throws, the catch below skips the
						// dialog and both workers. While a transmission is already active, this
						// call stops it instead, and the dialog and workers still start.
						sendPacketData();
						showDialog();
						new SettingThread().start();
						isStartSetting = true;
						MyLog.log("isStartSetting:" + isStartSetting);
						
						recvTask = new RecvTask();
						recvTask.execute();
					}
					catch(Exception exception)
					{
						
					}
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				TipHelper.Vibrate(WifiDeviceSettingActivitynew.this, 100);
				finish();
			}});
		
		initGuide();
	}
	
	private void initGuide(){
		setupData = SetupData.getSetupData(this);
		isGuide = IsGuideHelp.isGuide(setupData);
	}
	
	@Override
	protected void onRestart() {
		

		super.onRestart();
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		String ssid = mWifiInfo.getSSID();
		if(null != ssid)
		{
			// Uses a literal replace, unlike onCreate, with the same effect; the password field is
			// not reloaded here.
			ssid = ssid.replace("\"", "");
		}
		edtname.setText(ssid);
		Log.e("tag","start onRestart~~~:"+ssid);
	}

	// UDP接收
	private class RecvTask extends AsyncTask<String, Integer, byte[]>{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected byte[] doInBackground(String... params) {

			// Blocks this background thread for up to about 38 s (15 s sleep plus 23 s receive
			// timeout); the outcome is reported through handler, not the returned value.
			CheckConfigSuccessful();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {

		}

		@Override
		protected void onCancelled() {

		}
	}
	
	private void toNext() {
		// Clears the shared static flag before the activity returns RESULT_OK to its caller.
		WifiScanService.isBack = false;

		setResult(RESULT_OK);
		finish();

	}

	public class SettingThread extends Thread {

		@Override
		public void run() {
			try {
				// This loop checks threadend, set when the device replies, every 500 ms, 50 times,
				// for about 25 s. If it never turns true, a further 20 s passes, so message 1 arrives
				// after about 45 s.
				for (int i = 0; i < 50; i++) {
					if (threadend == true) {
						Message msg = mHandler.obtainMessage();
						msg.obj = "";
						msg.what = 1;
						mHandler.sendMessage(msg);
						return;
					} else {
						Thread.sleep(500);
					}
				}
				Thread.sleep(20000);
				Message msg = mHandler.obtainMessage();
				msg.obj = "";
				msg.what = 1;
				mHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 finishes with RESULT_OK, at once after a device reply, else after the wait.
			case 1:
				
				// Stops any transmission still running before the dialog closes and the activity
				// finishes.
				stopPacketData();
				closeDialog();
				toNext();
				break;
			case 3:
				ToastNew.makeText(WifiDeviceSettingActivitynew.this,
						R.string.WiFiisconnected, 1000).show();
				break;
			default:
				break;
			}
		}
	};

	private void showDialog() {

		// Kept in ad so closeDialog can dismiss it from the handler.
		ad = AlertDialogService.getWait(this,
				getString(R.string.issetting));

		ad.show();
	}

	public void closeDialog() {
		if (ad != null) {
			ad.dismiss();
			// Clearing ad makes a second call do nothing.
			ad = null;
		}
	}

	private void init() {
		initService();
		initView();
		initFont();
	}

	private void initFont() {
		fontService.setTypeface(wifi_showPwd_textView);
		fontService.setTypeface(back);
		fontService.setTypeface(btnsubmit);
		fontService.setTypeface(title_textView,FontService.str2);
		
		fontService.setTypeface(edtname);
		fontService.setTypeface(edtpsw);
	}

	public void back(View view) {
		finish();
	}

	private void initView() {
		title_textView = (TextView) findViewById(R.id.title_textView);
		title_textView.setText(R.string.ds);
		
		wifi_showPwd_textView = (TextView) findViewById(R.id.wifi_showPwd_textView);
		
		edtname = (EditText) findViewById(R.id.wifiSeting_name_editText);
		edtpsw = (EditText) findViewById(R.id.wifiSeting_pwd_editText);
		
		btnsubmit = (Button) findViewById(R.id.wifi_generate_button);
		
		mCheckBoxView = (CheckBox) findViewById(R.id.wifiSeting_CheckBox);
		mCheckBoxView.setOnCheckedChangeListener(checkBox_Listener);
		
		back = (Button) findViewById(R.id.wifi_cancel_button);
	}

	private void initService() {
		fontService = new FontService(this);
	}

	public CC3XWifiManager getWiFiManagerInstance() {
		// Created lazily on first use and then reused by every Wi-Fi check in this activity.
		if (mCC3XWifiManager == null) {
			mCC3XWifiManager = new CC3XWifiManager(this);
		}

		return (mCC3XWifiManager);
	}

	private void initData() {
		// Fills and locks the SSID field only when the current SSID is non-null and non-empty.
		if ((getWiFiManagerInstance().getCurrentSSID() != null) && (getWiFiManagerInstance().getCurrentSSID().length() > 0)) {
			edtname.setText(getWiFiManagerInstance().getCurrentSSID());
			edtname.setEnabled(false);
			edtname.setFocusable(false);
			edtname.setFocusableInTouchMode(false);
		}
	}

	private boolean checkNetwork(String tag) {

		boolean bRet = true;
		if (getWiFiManagerInstance().isWifiConnected() == false) {

			bRet = false;
			// Set before showDialog so that onCreate and onResume do not raise the alert a second
			// time.
			sIsNetworkAlertVisible = true;
			mCC3xDialogManager = new CC3XDialogManager(this);
			showDialog(NO_NETWORK_DIALOG_ID);
		}

		return (bRet);
	}

	private void setViewClickListeners() {
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			// Unlike the submit button, this path shows no dialog and starts no SettingThread, so
			// no message 1 follows and the activity does not finish by itself.
			case R.id.config_start_button:
					if (checkNetwork("bUTTON")) {
						try
						{
							sendPacketData();
							recvTask = new RecvTask();
							recvTask.execute();
						}
						catch(Exception exception)
						{
							
						}
					}

				break;

		}
	}

	public boolean isCalled = false;
	private void sendPacketData() throws Exception {
		// Works as a toggle on isCalled: the first call builds the config and starts transmitting,
		// and the next call stops it. If building throws, the flag is reset so a later call can
		// try again.
		if (!isCalled) {
			isCalled = true;
			try {
				firstConfig = getFirstTimeConfigInstance(this);
			} catch (Exception exception) {
				isCalled = false;
				throw exception;
			}
				firstConfig.transmitSettings();
		}  else {
				if (firstConfig != null) {
					stopPacketData();
				}
		}
	}

	private void stopPacketData() {
		if (isCalled) {
			try {
			
				// Cleared before stopTransmitting, so even when stopping throws, the next
				// sendPacketData starts a new transmission.
				isCalled = false;

				firstConfig.stopTransmitting();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	private FirstTimeConfig getFirstTimeConfigInstance(FirstTimeConfigListener apiListener) throws Exception {
		String ssidFieldTxt = edtname.getText().toString().trim();
		// Both values are trimmed, and the saved pair is written before the config is built, so it
		// is stored even if construction throws.
		String passwdText = edtpsw.getText().toString().trim();
		
		mSetupData.save(ssidFieldTxt, passwdText);

		return new FirstTimeConfig(apiListener, passwdText, null, getWiFiManagerInstance().getGatewayIpAddress(), ssidFieldTxt, "Bullet");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 6:
				// Message 6 comes from a valid UDP reply or FTC_SUCCESS. threadend lets
				// SettingThread post message 1 on its next poll.
				threadend = true;
				stopPacketData();
				break;

			default:
				break;
			}
			// Runs for every message, so 7 and 8 also stop the transmission; after case 6 this
			// second call finds isCalled false and does nothing.
			stopPacketData();
		}

	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		if (CCX300Utils.isScreenXLarge(getApplicationContext()) == false) 
		{
		
		} 
		else 
		{
		
		}
	}

	public void onFirstTimeConfigEvent(FtcEvent event, Exception e) {
		// e may be null for a success event; the NullPointerException from printStackTrace is
		// swallowed here so the switch still runs.
		try {
			e.printStackTrace();
		} catch (Exception exception) {

		}
		switch (event) {
		case FTC_SUCCESS:
			{
			// Events map to handler codes: success 6, error 7, timeout 8. Only 6 sets threadend.
			handler.sendEmptyMessage(6);
			break;
			}
		case FTC_ERROR:
			{
			handler.sendEmptyMessage(7);
			break;
			}
		case FTC_TIMEOUT:
			{
			handler.sendEmptyMessage(8);
			break;
			}
		}
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		
		super.onResume();
		if (!sIsNetworkAlertVisible)
		{
			if (isNetworkConnecting == true) 
			{
			
			} 
			else 
			{
				if (getWiFiManagerInstance().isWifiConnected())
				{
				
				} 
				else 
				{
					showDialog(NO_NETWORK_DIALOG_ID);
				}
			}
			// Runs after any alert shown above, so the flag ends false once onResume finishes.
			sIsNetworkAlertVisible = false;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the broadcast whenever the activity stops, so it does not continue while hidden.
		stopPacketData();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		isKeyChecked=isChecked;
	}

	public static int IPToInt(String ipAddress) {
		int a = 0;

		String[] ipqi_ary = ipAddress.split("\\.");

		int ip0 = (new Integer(ipqi_ary[0])).intValue();
		int ip1 = (new Integer(ipqi_ary[1])).intValue();
		int ip2 = (new Integer(ipqi_ary[2])).intValue();
		int ip3 = (new Integer(ipqi_ary[3])).intValue();
		a = ip0 * 256 * 256 * 256 + ip1 * 256 * 256 + ip2 * 256 + ip3;

		return a;

	}

	private boolean isKeyChecked = false;
	int textCount = 0;

	int CheckConfigSuccessful() {

		int nRet = 0;
		try {
			// The port comes from the system property app.config.port, or 5001 when it is unset.
			// Binding before the sleep lets the system queue a datagram that arrives during it.
			udpSocket = new DatagramSocket(Integer.getInteger("app.config.port", 5001));
			Thread.sleep(15000);
			byte[] recbuf = new byte[20];
			DatagramPacket recPack = new DatagramPacket(recbuf, 20);

			// After the 15 s sleep, receive waits at most 23 s; a timeout throws and ends in
			// message 8.
			udpSocket.setSoTimeout(23000);

			udpSocket.receive(recPack);
			byte[] buf = recPack.getData();
			
			udpSocket.close();
			
			// A reply counts only if its first three bytes match this header; any other packet
			// falls through to message 8.
			if( (buf != null) && (buf[0] == (byte)0x50) && (buf[1] == (byte)0xEB) && (buf[2] == (byte)0xA5) )
			{
				String deviceIp = String.valueOf(buf[3])+"."+String.valueOf(buf[4])+"."+String.valueOf(buf[5])+"."+String.valueOf(buf[6]);
				
				// Posts message 6 to handler rather than mHandler, so the stop and threadend
				// update run on the main thread.
				handler.sendEmptyMessage(6);
				return 1;
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		}

		// the socket stays null when binding the port failed
		if (udpSocket != null) {
			udpSocket.close();
		}
		
		handler.sendEmptyMessage(8);
		return nRet;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only a supplicant disconnection clears the SSID field; connect events are handled by
			// the network-state branch below.
			if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
				if (!intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false)) {

					// handle the disconnection
					if (sIsNetworkAlertVisible == false && getWiFiManagerInstance().isWifiConnected() == false) 
					{
					}
					edtname.setText("");
				}
			}
	
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
			{
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				
				if (info.getType() == ConnectivityManager.TYPE_WIFI)
				{
					
				}
				// On CONNECTED, the field is refilled from the live connection and locked against
				// focus and editing.
				if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
				{

					isNetworkConnecting = true;
					

					WifiManager myWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = myWifiManager.getConnectionInfo();
					
					edtname.setText(CC3XWifiManager.removeSSIDQuotes(wifiInfo.getSSID()));
					edtname.setEnabled(false);
					edtname.setFocusable(false);
					edtname.setFocusableInTouchMode(false);
					
				
				} 
			}
			
			}
		};
	
	
	private AlertDialog alert = null;
	@Override
	protected Dialog onCreateDialog(int id) {
		
		try
		{
			// Dismisses an alert that is still showing so repeated showDialog calls don't stack
			// alerts.
			if ((alert != null) && (alert.isShowing()))
			{
                alert.dismiss();
			}
		}
		catch(Exception exception)
		{
		}


		switch (id) {


		case NO_NETWORK_DIALOG_ID:
	
				// The alert is built and shown here directly, and the method returns the
				// superclass result rather than this alert.
				sIsNetworkAlertVisible = true;
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setCancelable(true)
			.setTitle(this.getResources().getString(R.string.alert_cc3x_title))
			.setMessage(this.getResources().getString(R.string.alert_no_network_title))
			.setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	   // Clearing the flag on OK lets a later onCreate or onResume check the
		        	   // network again.
		        	   sIsNetworkAlertVisible = false;
		           }
		       });
			alert = builder1.create();

			
			alert.show();
			break;

		default:
			break;
		}
		
		return super.onCreateDialog(id);
	}
}
