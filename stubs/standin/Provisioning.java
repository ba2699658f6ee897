/*
 * The phone's side of the provisioning exchange, shared by the three stand-ins of the Wi-Fi
 * provisioning SDKs (com.lsd.smartconfig.lib, com.example.smartlinklib,
 * com.integrity_project.smartconfiglib). Instead of putting the SSID and password on the air, it
 * hands them to the cooker stand-in in one plain datagram exchange:
 *   request, to UDP <cooker.host>:<cooker.udp.port> (system properties, default 127.0.0.1:5000),
 *   sent again every second until a reply comes, the caller stops or the time is up (on
 *   SystemClock.uptimeMillis):
 *     'P' 'R' 'O' 'V', SSID length (1 byte), SSID (UTF-8), password length (1 byte), password (UTF-8)
 *   reply, from the cooker stand-in to the request's source address and port:
 *     50 EB A5, the cooker's IPv4 (4 bytes), its MAC (6 bytes), SSID length, SSID (echoed)
 */
package standin;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public final class Provisioning {

	/** Asked before every send: false stops the exchange */
	public interface Running {
		boolean running();
	}

	/**
	 * Runs the exchange on the calling thread; true when the cooker answered with the SSID sent.
	 */
	public static boolean send(String ssid, String password, long timeout, Running running) throws IOException {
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
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.setSoTimeout(1000);
			long end = SystemClock.uptimeMillis() + timeout;
			byte[] buf = new byte[512];
			while (running.running() && SystemClock.uptimeMillis() < end) {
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
					return true;
				}
			}
			return false;
		} finally {
			socket.close();
		}
	}
}
