package com.zennotia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import altefen.activity.Altefen2Activity;

public class CookerRecentTaskBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_COOKER_RECENTTASK_BROADCAST="com.notice.broadcast.broadcast.recenttask";
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.i("bjx", "CoolMusicRecentTaskBroadcastReceiver:\ufffd\ufffd\ufffd\u0575\ufffd\ufffd\u3ca5");
		// This runs when the notification is tapped. If no earlier task of this app could be
		// shown, a fresh Altefen2Activity is started. NEW_TASK is needed because a receiver's
		// context is not an activity.
		if(!IntentTools.showHistoryIntentActivity(context))
		{
			Intent intentRecentTask=new Intent();
			intentRecentTask.setClass(context, Altefen2Activity.class);
			intentRecentTask.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentRecentTask);
		}
	}

}
