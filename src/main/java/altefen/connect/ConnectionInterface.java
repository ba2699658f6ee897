/*
 * Contract shared by the Wi-Fi and Bluetooth links, so callers can drive either one through the
 * same calls.
 */
package altefen.connect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link to the cooker, over Wi-Fi or Bluetooth. findIpList holds the cookers the last
 * discovery found; the scan thread adds to it while the screen reads it.
 */
public interface ConnectionInterface {
	/**
	 * An interface field is static and final: one list for the whole app, whichever link is in
	 * use. Only its contents change, never the reference.
	 */
	List<ConnectDevice> findIpList = new CopyOnWriteArrayList<ConnectDevice>();

	void find();

	void startFind(int type);

	void connect(String ip, String pwd);

	void stopConncet();

	void write(byte[] buffer);

	void writeAgreement(byte[] buffer);

	void read(byte[] buffer);

	boolean isLink();

	boolean haveIp();

	void Reconnect();
}
