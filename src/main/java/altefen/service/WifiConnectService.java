/*
 * Builds the single shared connection that the other services write through and stores it
 * statically.
 */
package altefen.service;

import android.app.Activity;
import android.os.Handler;

import altefen.connect.ConnectionFactory;
import altefen.connect.ConnectionInterface;
import altefen.connect.DeviceListActivity;
import altefen.connect.SocketFindIpActivity;
import altefen.connect.SoftwareBin;

public class WifiConnectService {

	public static ConnectionInterface mConncetInterface;

	/**
	 * The SoftwareBin fields are set before the factory call, which reads the connection mode from
	 * them.
	 */
	public static void init(Handler mHandler, Activity con) {
		SoftwareBin.wifiOrBuletooth = 3;
		SoftwareBin.encryptCode = -23;
		SoftwareBin.TypeData = -90;

		mConncetInterface = ConnectionFactory.createConncetBin(con, mHandler, SoftwareBin.wifiOrBuletooth,
				SocketFindIpActivity.class,DeviceListActivity.class);
	}

	/**
	 * Each call runs init again and replaces the shared connection.
	 */
	public static ConnectionInterface getBin(Handler mHandler, Activity con) {
		init(mHandler, con);
		return mConncetInterface;
	}
}
