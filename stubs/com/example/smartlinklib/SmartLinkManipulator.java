/*
 * Stand-in for the HF SmartLink library's SmartLinkManipulator (vendor code that no registry
 * serves), written from its one caller, alvoRio.SmartConfigActivityDemo34. Instead of putting the
 * SSID and password on the air, it hands them to the cooker stand-in in the datagram
 * exchange of standin.Provisioning, for 30 s at most.
 * A reply that echoes the SSID sent gives onConnect then onConnectOk; none within 30 s, or a
 * socket failure, gives onConnectTimeOut. The callbacks run on the library's thread.
 */
package com.example.smartlinklib;

import android.content.Context;

import java.io.IOException;

import standin.Provisioning;

public class SmartLinkManipulator {

	public interface ConnectCallBack {
		void onConnect(ModuleInfo mi);

		void onConnectOk();

		void onConnectTimeOut();
	}

	private static final int TIMEOUT = 30000;
	private static SmartLinkManipulator instance;

	private String ssid = "";
	private String password = "";
	// the running exchange; replaced or cleared when another starts or it is stopped
	private volatile Thread worker;

	public static synchronized SmartLinkManipulator getInstence(Context context) {
		if (instance == null) {
			instance = new SmartLinkManipulator();
		}
		return instance;
	}

	public void setConnection(String ssid, String pwd) {
		this.ssid = ssid;
		this.password = pwd;
	}

	public void Startconnection(final ConnectCallBack callback) {
		final String ssid = this.ssid;
		final String password = this.password;
		Thread thread = new Thread() {
			@Override
			public void run() {
				final Thread self = this;
				boolean answered;
				try {
					answered = Provisioning.send(ssid, password, TIMEOUT, new Provisioning.Running() {
						public boolean running() {
							return worker == self;
						}
					});
				} catch (IOException e) {
					answered = false;
				}
				// nothing is reported after StopConnection() or a newer Startconnection()
				if (worker == this) {
					worker = null;
					if (answered) {
						callback.onConnect(new ModuleInfo());
						callback.onConnectOk();
					} else {
						callback.onConnectTimeOut();
					}
				}
			}
		};
		worker = thread;
		thread.start();
	}

	public void StopConnection() {
		worker = null;
	}
}
