/*
 * Turns the four cooker broadcast actions into calls on the NotificationCooker passed to the
 * constructor. CookerServices creates one instance and registers it for exactly these actions. The
 * action picks the branch, and each branch reads the extra keys written by
 * CookerNotificationBroadcastTool.
 */
package com.zennotia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CookerNotificationReceiver extends BroadcastReceiver {

	NotificationCooker notificationCooker;
	public final static String ACTION_COOKER_BROADCAST_COOKING="com.notice.broadcast.cooking";
	public final static String ACTION_COOKER_BROADCAST_WARMING="com.notice.broadcast.warming";
	public final static String ACTION_COOKER_BROADCAST_ORDERING="com.notice.broadcast.ordering";
	public final static String ACTION_COOKER_BROADCAST_ENDING="com.notice.broadcast.ending";
	Context context;
	
	public CookerNotificationReceiver(NotificationCooker nc){
		notificationCooker=nc;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// These keys must match CookerNotificationBroadcastTool, or the title and note arrive as
		// null.
		if(intent.getAction().equals(ACTION_COOKER_BROADCAST_COOKING))
		{
			int res=intent.getIntExtra("res", -1);
			String title=intent.getStringExtra("strtitle");
			String note=intent.getStringExtra("strnote");
			notificationCooker.startNotification(title, note, res);
		}
		// Warming and ordering share one branch because both carry int resource ids. A missing
		// extra comes back as -1.
		if(intent.getAction().equals(ACTION_COOKER_BROADCAST_WARMING)
			||intent.getAction().equals(ACTION_COOKER_BROADCAST_ORDERING))
		{
			int res=intent.getIntExtra("res", -1);
			int title=intent.getIntExtra("title", -1);
			int note=intent.getIntExtra("note", -1);
			notificationCooker.startNotification(title, note, res);
		}
		// Ending removes the notification without playing a sound.
		if(intent.getAction().equals(ACTION_COOKER_BROADCAST_ENDING))
		{
			notificationCooker.endNotification();
		}
	}

}
