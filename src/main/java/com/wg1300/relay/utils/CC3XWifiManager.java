/*
 * Answers the SmartConfig screen's Wi-Fi questions: the current SSID comes from WifiManager's
 * connection info, while the connected check and the gateway address are passed on to SocketHelper
 * with the stored context.
 */
package com.wg1300.relay.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import altefen.connect.SocketHelper;

/**
 * The phone's Wi-Fi state as the TI SmartConfig screen (WifiDeviceSettingActivitynew) reads it.
 */
public class CC3XWifiManager {

	private Context mContext;

	public CC3XWifiManager(Context context) {
		mContext = context;
	}

	/**
	 * The SSID of the network the phone is on, without quotes; null when there is no connection info.
	 */
	public String getCurrentSSID() {
		WifiInfo wifiInfo = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		if (wifiInfo == null) {
			return null;
		}
		return removeSSIDQuotes(wifiInfo.getSSID());
	}

	public boolean isWifiConnected() {
		return SocketHelper.linkWifi(mContext);
	}

	/**
	 * The gateway of the Wi-Fi network as a dotted IPv4 string.
	 */
	public String getGatewayIpAddress() {
		return SocketHelper.getGateWay(mContext);
	}

	/**
	 * WifiInfo.getSSID() wraps a UTF-8 name in double quotes; they are removed.
	 */
	public static String removeSSIDQuotes(String ssid) {
		// A length above 1 stops a single quote character from matching as both ends, where
		// substring(1, 0) would throw; two quotes alone give an empty name.
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
