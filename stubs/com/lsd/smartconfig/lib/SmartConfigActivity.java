/*
 * Stand-in for the LSD SmartConfig library's SmartConfigActivity (vendor code that no registry
 * serves), written from its one caller, alvoRio.SmartConfigActivityDemo. The subclass builds the
 * screen in renderView and hands over its views and texts through the fields below; this class
 * fills in the SSID, shows or hides the password, and on a start button sends the SSID and
 * password to the cooker stand-in in one plain datagram exchange, the same for all three
 * provisioning stand-ins:
 *   request, to UDP <cooker.host>:<cooker.udp.port> (system properties, default 127.0.0.1:5000), sent
 *   again every second until a reply comes, the screen stops it or SMART_CONFIG_TIMEOUT passes
 *   (on SystemClock.uptimeMillis):
 *     'P' 'R' 'O' 'V', SSID length (1 byte), SSID (UTF-8), password length (1 byte), password (UTF-8)
 *   reply, from the cooker stand-in to the request's source address and port:
 *     50 EB A5, the cooker's IPv4 (4 bytes), its MAC (6 bytes), SSID length, SSID (echoed)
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
import android.os.SystemClock;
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
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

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
				boolean answered = false;
				DatagramSocket socket = null;
				try {
					byte[] s = ssid.getBytes("UTF-8");
					byte[] p = password.getBytes("UTF-8");
					byte[] request = new byte[6 + s.length + p.length];
					System.arraycopy("PROV".getBytes("US-ASCII"), 0, request, 0, 4);
					request[4] = (byte) s.length;
					System.arraycopy(s, 0, request, 5, s.length);
					request[5 + s.length] = (byte) p.length;
					System.arraycopy(p, 0, request, 6 + s.length, p.length);
					// the reply must end with the SSID part of the request
					byte[] echo = Arrays.copyOfRange(request, 4, 5 + s.length);
					InetAddress host = InetAddress.getByName(System.getProperty("cooker.host", "127.0.0.1"));
					socket = new DatagramSocket();
					socket.setSoTimeout(1000);
					long end = SystemClock.uptimeMillis() + timeout;
					byte[] buf = new byte[512];
					while (worker == this && !answered && SystemClock.uptimeMillis() < end) {
						socket.send(new DatagramPacket(request, request.length, host, Integer.getInteger("cooker.udp.port", 5000)));
						DatagramPacket reply = new DatagramPacket(buf, buf.length);
						try {
							socket.receive(reply);
						} catch (SocketTimeoutException e) {
							continue;
						}
						int n = reply.getLength();
						answered = n == 13 + echo.length && buf[0] == (byte) 0x50 && buf[1] == (byte) 0xEB
								&& buf[2] == (byte) 0xA5 && Arrays.equals(Arrays.copyOfRange(buf, 13, n), echo);
					}
				} catch (IOException e) {
					answered = false;
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
				final Thread self = this;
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
