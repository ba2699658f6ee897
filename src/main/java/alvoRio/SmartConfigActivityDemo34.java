/*
 * Runs a Wi-Fi setup screen that drives SmartLinkManipulator directly: it shows the connected
 * SSID, fills in the password saved for it in SetupData, and on start shows a wait dialog and
 * hands the trimmed SSID and password to the manipulator with a callback. Each callback posts its
 * work to the hand handler, and the isconncting flag decides whether a result is still shown. A
 * timeout shows a failure message. Success shows a dialog whose confirmation saves the pair,
 * returns RESULT_OK and finishes. The stop button, the back key on the wait dialog and onDestroy
 * each stop the connection.
 */
package alvoRio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;

import altefen.activity.MyActivity;
import altefen.activity.R;
import altefen.sql.SetupData;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.WifiScanService;

public class SmartConfigActivityDemo34 extends MyActivity {


	private SmartConfigActivityDemo34 me=this;
	private TextView ssidEt;
	EditText pwdEt;
	CheckBox showPwd;
	private FontService fontService;
	SmartLinkManipulator sm;
	Button m_startBtn;
	Button m_stopBtn;
	private boolean isSetting=false;
	private TextView title_textView;
	/**
	 * True from the start click until stop, timeout or confirmed success; callbacks that arrive
	 * while it is false show nothing.
	 */
	boolean isconncting=false;
	private SetupData mSetupData;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hfwifi_setting);
		isSetting=false;
		fontService = new FontService(this);
		m_startBtn = (Button) findViewById(R.id.wifi_generate_button);
		ssidEt = (TextView) findViewById(R.id.wifiSeting_name_editText);
		pwdEt = (EditText) findViewById(R.id.wifiSeting_pwd_editText);
		showPwd = (CheckBox) findViewById(R.id.wifiSeting_CheckBox);
		showPwd.setOnCheckedChangeListener(checkBox_Listener);
		m_stopBtn = (Button) findViewById(R.id.wifi_cancel_button);
		title_textView = (TextView) findViewById(R.id.title_textView);
		title_textView.setText(R.string.ds);
		// The SSID is shown as getSSid returns it, without quotes, and that same text is the key
		// for the saved password.
		ssidEt.setText(getSSid());
		mSetupData = SetupData.getSetupData(this);
		// Reads the password saved under the displayed SSID, with an empty string when none is
		// stored.
		pwdEt.setText(mSetupData.read(ssidEt.getText().toString(), ""));
		initFont();
		sm = SmartLinkManipulator.getInstence(this);
		m_startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wait dialog is shown before the manipulator starts, so closeDialog can find
				// it in ad when a result arrives.
				showDialog();
				isconncting = true;
				String ss = ssidEt.getText().toString().trim();
				String ps = pwdEt.getText().toString().trim();
				hand.sendEmptyMessage(1);
				// The connection parameters must be set before Startconnection is called with the
				// callback.
				sm.setConnection(ss, ps);
				sm.Startconnection(callback);
			}
		});
		m_stopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sm.StopConnection();
				hand.sendEmptyMessage(2);
				isconncting = false;
				finish();
			}
		});
	}
	Dialog ad;
	private void showDialog() {
		ad = AlertDialogService.getWait(this, getString(R.string.issetting));
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() { // 捕获返回按钮
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {

							ad.dismiss();
							// Stops the connection along with closing the dialog; returning false
							// leaves the key event to the dialog's default handling too.
							sm.StopConnection();

						}
						return false;
					}
				});
		ad.show();
	}

	/**
	 * Clearing ad after dismissing makes a second call do nothing.
	 */
	public void closeDialog(){
		if(ad!=null){
			ad.dismiss();
			ad=null;
		}
	}
	
	private void initFont() {
		fontService.setTypeface(showPwd);
		fontService.setTypeface(m_startBtn);
		fontService.setTypeface(m_stopBtn);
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

	private CompoundButton.OnCheckedChangeListener checkBox_Listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (showPwd.isChecked()) {
				pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = pwdEt.getText();
				// After the input type changes, the cursor is moved to the end of the password
				// text.
				Selection.setSelection(etable, etable.length());
			} else {
				pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				Editable etable = pwdEt.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops any connection attempt still running when the screen is destroyed.
		sm.StopConnection();
		super.onDestroy();
	}

	private String getSSid() {
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wi = wm.getConnectionInfo();
			if (wi != null) {
				String ssid = wi.getSSID();
				// Removes surrounding quotes, so "\"Lab\"" becomes Lab; a value of just two quotes
				// fails the length check and is returned unchanged.
				if (ssid.length() > 2 && ssid.charAt(0) == '"'
						&& ssid.charAt(ssid.length() - 1) == '"') {
					return ssid.substring(1, ssid.length() - 1);
				}
				return ssid;
			}
		}
		// An empty string when there is no Wi-Fi service or no connection info.
		return "";
	}

	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
	SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {

		@Override
		public void onConnectTimeOut() {
			// Posting through hand runs the UI work on the thread hand was created on, the one
			// that built the activity.
			hand.post(new Runnable() {
				@Override
				public void run() {
					if (isconncting) {
						AlertDialogService.getMsg(
								SmartConfigActivityDemo34.this,
								R.string.configfail).show();
						closeDialog();
						isconncting = false;
					}
				}
			});
		}

		@Override
		public void onConnect(ModuleInfo mi) {
			hand.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onConnectOk() {
			hand.post(new Runnable() {
				@Override
				public void run() {
					if(isconncting){
						// The wait dialog is closed before the success dialog replaces it.
						closeDialog();
						dialog=AlertDialogService.getMsg(
								SmartConfigActivityDemo34.this,
								R.string.configsucess, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Saves the field texts untrimmed, under the same SSID key
										// the password was read from.
										mSetupData.save(ssidEt.getText().toString(), pwdEt.getText().toString());
										isconncting = false;
										toNext();
										dialog.dismiss();
									}
								});
						dialog.show();
					}
				}
			});
		}
	};
}
