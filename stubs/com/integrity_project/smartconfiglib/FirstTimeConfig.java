/*
 * Stand-in for the TI SmartConfig library's FirstTimeConfig (vendor code that no registry
 * serves), written from its one caller, com.wg1300.relay.WifiDeviceSettingActivitynew. Instead of
 * putting the SSID and password on the air, it hands them to the cooker stand-in in the datagram
 * exchange of standin.Provisioning, for 30 s at most.
 * A reply that echoes the SSID sent is FTC_SUCCESS; none within 30 s is FTC_TIMEOUT; a socket
 * failure is FTC_ERROR. The screen itself decides success on its own: it binds UDP 5001 (setting
 * app.config.port) and waits for a datagram starting 50 EB A5 + IPv4, which the cooker stand-in
 * sends there (the same bytes as the reply, a second after the request) once it has joined the
 * network.
 * The gateway address, encryption key and acknowledge string are taken but not needed here.
 */
package com.integrity_project.smartconfiglib;

import java.io.IOException;

import standin.Provisioning;

public class FirstTimeConfig {

	private static final int TIMEOUT = 30000;

	private FirstTimeConfigListener listener;
	private String ssid;
	private String key;
	private volatile boolean transmitting = false;

	public FirstTimeConfig(FirstTimeConfigListener listener, String key, byte[] encryptionKey,
			String ip, String ssid, String ackString) throws Exception {
		this.listener = listener;
		this.ssid = ssid;
		this.key = key;
	}

	public void transmitSettings() throws Exception {
		transmitting = true;
		new Thread() {
			@Override
			public void run() {
				FirstTimeConfigListener.FtcEvent event = FirstTimeConfigListener.FtcEvent.FTC_TIMEOUT;
				Exception error = null;
				try {
					if (Provisioning.send(ssid, key, TIMEOUT, new Provisioning.Running() {
						public boolean running() {
							return transmitting;
						}
					})) {
						event = FirstTimeConfigListener.FtcEvent.FTC_SUCCESS;
					}
				} catch (IOException e) {
					event = FirstTimeConfigListener.FtcEvent.FTC_ERROR;
					error = e;
				}
				// nothing is reported after stopTransmitting()
				if (transmitting) {
					transmitting = false;
					listener.onFirstTimeConfigEvent(event, error);
				}
			}
		}.start();
	}

	public void stopTransmitting() throws Exception {
		transmitting = false;
	}
}
