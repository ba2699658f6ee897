/*
 * Stand-in for the TI SmartConfig library's FirstTimeConfig (vendor code that no registry
 * serves), written from its one caller, com.wg1300.relay.WifiDeviceSettingActivitynew. Instead of
 * putting the SSID and password on the air, it hands them to the cooker stand-in in one plain
 * datagram exchange, the same for all three provisioning stand-ins:
 *   request, to UDP <cooker.host>:<cooker.udp.port> (system properties, default 127.0.0.1:5000), sent
 *   again every second until a reply comes, stopTransmitting() is called or 30 s pass:
 *     'P' 'R' 'O' 'V', SSID length (1 byte), SSID (UTF-8), password length (1 byte), password (UTF-8)
 *   reply, from the cooker stand-in to the request's source address and port:
 *     50 EB A5, the cooker's IPv4 (4 bytes), its MAC (6 bytes), SSID length, SSID (echoed)
 * A reply that echoes the SSID sent is FTC_SUCCESS; none within 30 s is FTC_TIMEOUT; a socket
 * failure is FTC_ERROR. The screen itself decides success on its own: it binds UDP 5001 (setting
 * app.config.port) and waits for a datagram starting 50 EB A5 + IPv4, which the cooker stand-in
 * sends there (the same bytes as the reply, a second after the request) once it has joined the
 * network.
 * The gateway address, encryption key and acknowledge string are taken but not needed here.
 */
package com.integrity_project.smartconfiglib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class FirstTimeConfig {

	private static final int TIMEOUT = 30000;

	private FirstTimeConfigListener listener;
	private byte[] request;
	private volatile boolean transmitting = false;

	public FirstTimeConfig(FirstTimeConfigListener listener, String key, byte[] encryptionKey,
			String ip, String ssid, String ackString) throws Exception {
		this.listener = listener;
		byte[] s = ssid.getBytes("UTF-8");
		byte[] p = key.getBytes("UTF-8");
		request = new byte[6 + s.length + p.length];
		System.arraycopy("PROV".getBytes("US-ASCII"), 0, request, 0, 4);
		request[4] = (byte) s.length;
		System.arraycopy(s, 0, request, 5, s.length);
		request[5 + s.length] = (byte) p.length;
		System.arraycopy(p, 0, request, 6 + s.length, p.length);
	}

	public void transmitSettings() throws Exception {
		final InetAddress host = InetAddress.getByName(System.getProperty("cooker.host", "127.0.0.1"));
		transmitting = true;
		new Thread() {
			@Override
			public void run() {
				// the reply must end with the SSID part of the request
				byte[] echo = Arrays.copyOfRange(request, 4, 5 + (request[4] & 0xFF));
				FirstTimeConfigListener.FtcEvent event = FirstTimeConfigListener.FtcEvent.FTC_TIMEOUT;
				Exception error = null;
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					socket.setSoTimeout(1000);
					long end = System.currentTimeMillis() + TIMEOUT;
					byte[] buf = new byte[512];
					while (transmitting && System.currentTimeMillis() < end) {
						socket.send(new DatagramPacket(request, request.length, host, Integer.getInteger("cooker.udp.port", 5000)));
						DatagramPacket reply = new DatagramPacket(buf, buf.length);
						try {
							socket.receive(reply);
						} catch (SocketTimeoutException e) {
							continue;
						}
						int n = reply.getLength();
						if (n == 13 + echo.length && buf[0] == (byte) 0x50 && buf[1] == (byte) 0xEB
								&& buf[2] == (byte) 0xA5 && Arrays.equals(Arrays.copyOfRange(buf, 13, n), echo)) {
							event = FirstTimeConfigListener.FtcEvent.FTC_SUCCESS;
							break;
						}
					}
				} catch (IOException e) {
					event = FirstTimeConfigListener.FtcEvent.FTC_ERROR;
					error = e;
				} finally {
					if (socket != null) {
						socket.close();
					}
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
