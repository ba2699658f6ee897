/*
 * Stand-in for the LSD SmartConfig library's SmartConfigActivity (vendor code that no registry
 * serves), written from its one caller, alvoRio.SmartConfigActivityDemo. The subclass builds the
 * screen in renderView and hands over its views and texts through the fields below; this class
 * fills in the SSID, shows or hides the password, and on a start button sends the SSID and
 * password to the cooker stand-in in the datagram exchange of standin.Provisioning, until the
 * screen stops it or SMART_CONFIG_TIMEOUT passes.
 * A reply that echoes the SSID sent calls onSuccess; none in time, or a socket failure, calls
 * onSingleConfigTimeout. Both run on the main thread. One cooker is configured at a time.
 */
package com.lsd.smartconfig.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import standin.Provisioning;

public abstract class SmartConfigActivity extends Activity {

	protected Button connectBtn1;
	protected Button connectBtn2;
	protected Button connectBtn3;
	protected TextView ssidEt;
	protected EditText pwdEt;
	protected CheckBox showPwd;
	protected RadioGroup deviceCountGroup;
	// 1 one cooker, -1 several; this stand-in configures one at a time
	protected int deviceCountMode;
	protected int SMART_CONFIG_TIMEOUT;
	protected String TIP_CONFIGURING_DEVICE;
	protected String TIP_DEVICE_CONFIG_SUCCESS;
	protected String TIP_WIFI_NOT_CONNECTED;

	private ProgressDialog configuring;
	// the running exchange; cleared when the screen stops it
	private volatile Thread worker;

	protected abstract void renderView(Bundle savedInstanceState);

	protected abstract void onSuccess(ConfigStatus configStatus);

	protected abstract void onSingleConfigTimeout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		renderView(savedInstanceState);
		showSsid();
		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
						? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
				pwdEt.setSelection(pwdEt.getText().length());
			}
		});
		View.OnClickListener start = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startConfig();
			}
		};
		for (Button button : new Button[] { connectBtn1, connectBtn2, connectBtn3 }) {
			if (button != null) {
				button.setOnClickListener(start);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// the network may have changed while the screen was away
		showSsid();
	}

	@Override
	protected void onDestroy() {
		stopConfig();
		super.onDestroy();
	}

	private boolean wifiConnected() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private void showSsid() {
		if (!wifiConnected()) {
			ssidEt.setText("");
			return;
		}
		String ssid = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE))
				.getConnectionInfo().getSSID();
		// the name comes in double quotes
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		ssidEt.setText(ssid);
	}

	private void startConfig() {
		if (worker != null) {
			return;
		}
		if (!wifiConnected()) {
			Toast.makeText(this, TIP_WIFI_NOT_CONNECTED, Toast.LENGTH_LONG).show();
			return;
		}
		configuring = ProgressDialog.show(this, null, TIP_CONFIGURING_DEVICE, true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						stopConfig();
					}
				});
		final String ssid = ssidEt.getText().toString();
		final String password = pwdEt.getText().toString();
		final int timeout = SMART_CONFIG_TIMEOUT;
		Thread thread = new Thread() {
			@Override
			public void run() {
				final Thread self = this;
				boolean answered;
				try {
					answered = Provisioning.send(ssid, password, timeout, new Provisioning.Running() {
						public boolean running() {
							return worker == self;
						}
					});
				} catch (IOException e) {
					answered = false;
				}
				final boolean success = answered;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// nothing is reported once the screen has stopped the exchange
						if (worker != self) {
							return;
						}
						stopConfig();
						if (success) {
							Toast.makeText(SmartConfigActivity.this, TIP_DEVICE_CONFIG_SUCCESS, Toast.LENGTH_SHORT).show();
							onSuccess(new ConfigStatus());
						} else {
							onSingleConfigTimeout();
						}
					}
				});
			}
		};
		worker = thread;
		thread.start();
	}

	private void stopConfig() {
		worker = null;
		if (configuring != null) {
			configuring.dismiss();
			configuring = null;
		}
	}
}
