/*
 * Maps a connection type code to a ConnectionInterface: 0 builds WifiTcpBin with the wifi picker
 * class, 1 builds BluetoothBin with the bluetooth picker class, 2 builds WifiUdpBin and 3 builds
 * WifiUdpTcpBin; any other code returns null, so callers must check.
 */
package altefen.connect;

import android.app.Activity;
import android.os.Handler;

public class ConnectionFactory {
	
	public static ConnectionInterface createConncetBin(Activity mContext,Handler mHandler, int type,
			Class<SocketFindIpActivity> wifi,Class<DeviceListActivity> bluetooth
			) {
		ConnectionInterface connectionBin = null;
		switch (type) {
		case 0:
			connectionBin = new WifiTcpBin(mHandler, mContext, wifi);
			break;
		case 2:
			connectionBin = new WifiUdpBin(mHandler, mContext);
			break;
		case 1:
			connectionBin = new BluetoothBin(mHandler, mContext, bluetooth);
			break;
		case 3:
			connectionBin = new WifiUdpTcpBin(mHandler, mContext);
			break;
		default:
			return connectionBin;
			
		}
		return connectionBin;
	}
}
