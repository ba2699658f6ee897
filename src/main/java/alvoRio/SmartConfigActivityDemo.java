/*
 * Runs the device Wi-Fi setup screen on top of the SmartConfigActivity base class, filling its
 * inherited fields (connect buttons, SSID and password views, device-count group) from this layout
 * and setting its tip strings and timeout. Touching the generate button sets isSetting, and only
 * while it is set do the onSuccess and onSingleConfigTimeout callbacks react. A handler message
 * posted at the end of renderView fills the password from SetupData, keyed by the SSID text.
 * Confirming the success dialog saves that SSID/password pair, returns RESULT_OK and closes the
 * screen; the encryption label comes from the scan result matching the connected network.
 */
package alvoRio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lsd.smartconfig.lib.ConfigStatus;
import com.lsd.smartconfig.lib.SmartConfigActivity;

import altefen.activity.R;
import altefen.sql.SetupData;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.WifiScanService;

import java.util.List;

/**
 * set smartconfig's onSuccess and onSingleConfigTimeout callback to show model
 * 
 *
 */
public class SmartConfigActivityDemo extends SmartConfigActivity {

	private SmartConfigActivityDemo me=this;
	private Button cancelButton;
	private FontService fontService;
	private TextView title_textView;
	private TextView encryp_textView;
	/**
	 * Gate for the config callbacks: set by any touch on the generate button, cleared after a
	 * timeout or when the success dialog is confirmed.
	 */
	private boolean isSetting=false;
	private SetupData mSetupData;
	Dialog dialog;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void  renderView(final Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set ui's properties here, such as: TIP_CONFIGURING_DEVICE
		// /////////set ui's properties begin ///////////////////////////////
		SMART_CONFIG_TIMEOUT = 30000;
		TIP_CONFIGURING_DEVICE = me.getString(R.string.issetting);
		TIP_DEVICE_CONFIG_SUCCESS = me.getString(R.string.tip_device_config_success);
		TIP_WIFI_NOT_CONNECTED = me.getString(R.string.tip_wifi_not_connected);
		// /////////set ui's properties end ///////////////////////////////////

		// call me.setContentView to show ui
		setContentView(R.layout.hfwifi_setting_new);
		isSetting=false;
		fontService = new FontService(this);
		// Buttons 1 and 3 are built in code rather than taken from the layout and are hidden, so
		// the inherited fields hold buttons while only connectBtn2 comes from the layout.
		connectBtn1 = new Button(this);
		connectBtn3 = new Button(this);
		connectBtn1.setVisibility(View.GONE);
		connectBtn3.setVisibility(View.GONE);
		connectBtn2 = (Button) findViewById(R.id.wifi_generate_button);
		ssidEt = (TextView) findViewById(R.id.wifiSeting_name_editText);
		pwdEt = (EditText) findViewById(R.id.wifiSeting_pwd_editText);
		showPwd = (CheckBox) findViewById(R.id.wifiSeting_CheckBox);
		// onSuccess branches on 1, -1 and any other value, but every branch there is empty, so
		// this value does not change what this class does.
		me.deviceCountMode = 1;
		
		cancelButton = (Button) findViewById(R.id.wifi_cancel_button);
		title_textView = (TextView) findViewById(R.id.title_textView);
		title_textView.setText(R.string.ds);
		encryp_textView=(TextView)findViewById(R.id.wifiSeting_name_encryp);

		deviceCountGroup = (RadioGroup) findViewById(R.id.deviceCountGroup);
		
		initFont();
		
		connectBtn2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isSetting=true;
				// Returning false leaves the touch unconsumed, so the button's own click handling
				// still receives it.
				return false;
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String typeString=getTypeString();
		encryp_textView.setText(getResources().getString(R.string.encryption_type)+" " +
				typeString);
		// The password is loaded through the handler, so it runs after renderView returns rather
		// than inside it.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Recomputed each time the screen starts, so the label follows the network connected at
		// that moment.
		String typeString=getTypeString();
		encryp_textView.setText(getResources().getString(R.string.encryption_type)+" " +
				typeString);
	}
	private void initFont() {
		fontService.setTypeface(showPwd);
		fontService.setTypeface(cancelButton);
		fontService.setTypeface(connectBtn2);
		fontService.setTypeface(title_textView, FontService.str2);
		fontService.setTypeface(ssidEt);
		fontService.setTypeface(pwdEt);
	}
	public void back(View view) {
		finish();

	}
	
	private void toNext() {
		WifiScanService.isBack = false;
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Pauses the main thread for 100 ms before the lookup.
				SystemClock.sleep(100);
				mSetupData = SetupData
						.getSetupData(SmartConfigActivityDemo.this);
				// The lookup key is whatever text ssidEt holds when the message runs; with nothing
				// saved the field is set to an empty string.
				pwdEt.setText(mSetupData.read(ssidEt.getText().toString(), ""));
				break;
			}
		}
	};
	@Override
	protected void onSuccess(ConfigStatus configStatus) {
		if(isSetting){
			if (me.deviceCountMode == 1) {
				
			} else if (me.deviceCountMode == -1) {
				
			} else {
				
			}
			
			dialog=AlertDialogService.getMsg(
					SmartConfigActivityDemo.this,
					R.string.configsucess, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Saves the field texts as they stand, untrimmed, so the next visit to
							// the same SSID finds this password.
							mSetupData.save(ssidEt.getText().toString(), pwdEt.getText().toString());
							isSetting = false;
							toNext();
							dialog.dismiss();
						}
					});
			dialog.show();
			
		}
	}

	@Override
	protected void onSingleConfigTimeout() {
		if (isSetting) {
			// Skips the failure dialog when the activity is already finishing; the flag is still
			// cleared either way.
			if (!isFinishing()) {
				AlertDialogService.getMsg(SmartConfigActivityDemo.this,
						R.string.configfail).show();
			}
			isSetting=false;
		}
	}
	
	//如果使用该方法请试用真机
	private String getTypeString(){
		 // Finds the first scan result whose SSID equals the connected SSID with its quotes
		 // removed and classes its capabilities string; with no match, or an empty scan list, the
		 // result stays an empty string.
		 WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
	     List<ScanResult> mWifiList = mWifiManager.getScanResults();  
	     WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();  
	     String ssid = mWifiInfo.getSSID().replace("\"", "");
	     String type="";
	     String result="";
	     for(int i=0;i<mWifiList.size();i++){
	    	 if(ssid.equals(mWifiList.get(i).SSID)){
	    		 type=mWifiList.get(i).capabilities;
	    		 if(type.indexOf("WEP")>=0){  
                     result="WEP";  
                 }else if(type.indexOf("WPA2")>=0){
                	 // Removing "WPA2" is needed because it contains "WPA"; for example
                	 // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" still contains WPA afterwards and
                	 // gives "WPA/WPA2", while "[WPA2-PSK-CCMP][ESS]" does not and gives "WPA2".
                	 type=type.replace("WPA2", "");  
                	 if(type.indexOf("WPA")>=0){
                		 result="WPA/WPA2";  
                	 }else{
                		 result="WPA2";  
                	 }
                 }else if(type.indexOf("WPA")>=0){
                	 result="WPA";  
                 }else{
                	 result="OPEN";  
                 }
                 break;
	    	 }
	     }
	     return result;
	}
}
