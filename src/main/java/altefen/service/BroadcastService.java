/*
 * Wraps an int result in an Intent with a fixed action and extra key and broadcasts it from the
 * given context, so receivers registered for those actions can react to upload, download and
 * upgrade results.
 */
package altefen.service;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's own broadcasts to the receivers that the screens register at run time.
 */
public class BroadcastService {

	/**
	 * Action "myReceiver" with the int under extra "data" (2 upload done, 5 download done), as
	 * Altefen2Activity.sendBroadcast sends it.
	 */
	public static void sendBroadcast(Context context, int data) {
		Intent in = new Intent("myReceiver");
		in.putExtra("data", data);
		context.sendBroadcast(in);
	}

	/**
	 * Action "com.wt.myUpgrade" with the cooker's upgrade result (1 = success) under extra "date".
	 * It is put as an int, because SettingUpdateActivity reads getIntExtra.
	 */
	public static void sendUpgradeBroadcast(Context context, byte result) {
		Intent in = new Intent("com.wt.myUpgrade");
		// The cast widens the byte with its sign, so a result above 127 arrives as a negative int.
		in.putExtra("date", (int) result);
		context.sendBroadcast(in);
	}
}
