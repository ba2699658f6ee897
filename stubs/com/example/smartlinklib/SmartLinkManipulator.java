/*
 * Stand-in for the HF SmartLink library's SmartLinkManipulator (vendor code that no registry
 * serves), written from its one caller, alvoRio.SmartConfigActivityDemo34. Instead of putting the
 * SSID and password on the air, it hands them to the cooker stand-in in one plain datagram
 * exchange, the same for all three provisioning stand-ins:
 *   request, to UDP <cooker.host>:<cooker.udp.port> (system properties, default 127.0.0.1:5000), sent
 *   again every second until a reply comes, StopConnection() is called or 30 s pass (on
 *   SystemClock.uptimeMillis):
 *     'P' 'R' 'O' 'V', SSID length (1 byte), SSID (UTF-8), password length (1 byte), password (UTF-8)
 *   reply, from the cooker stand-in to the request's source address and port:
 *     50 EB A5, the cooker's IPv4 (4 bytes), its MAC (6 bytes), SSID length, SSID (echoed)
 * A reply that echoes the SSID sent gives onConnect then onConnectOk; none within 30 s, or a
 * socket failure, gives onConnectTimeOut. The callbacks run on the library's thread.
 */
package com.example.smartlinklib;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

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
					long end = SystemClock.uptimeMillis() + TIMEOUT;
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
