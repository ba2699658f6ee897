/*
 * Builds the Intents that CookerNotificationReceiver matches by action. Cooking and ending put
 * text under "strtitle" and "strnote", warming and ordering put string resource ids under "title"
 * and "note", and all four put a raw sound id under "res". The methods only build the Intent, and
 * the caller must send it.
 */
package com.zennotia;

import android.content.Intent;

public class CookerNotificationBroadcastTool {
	
	public static Intent startCookerCookingBroadcast(String title,String note,int rawID){
		Intent intent=new Intent(CookerNotificationReceiver.ACTION_COOKER_BROADCAST_COOKING);
		intent.putExtra("strtitle", title);
		intent.putExtra("strnote", note);
		intent.putExtra("res", rawID);
		return intent;
	}
	
	/**
	 * Title and note are resource ids that NotificationCooker turns into text. Passing a plain
	 * string id here would fail at lookup.
	 */
	public static Intent startCookerWarmingBroadcast(int title,int note,int rawID){
		Intent intent=new Intent(CookerNotificationReceiver.ACTION_COOKER_BROADCAST_WARMING);
		intent.putExtra("title", title);
		intent.putExtra("note", note);
		intent.putExtra("res", rawID);
		return intent;
	}
	
	public static Intent startCookerOrderingBroadcast(int title,int note,int rawID){
		Intent intent=new Intent(CookerNotificationReceiver.ACTION_COOKER_BROADCAST_ORDERING);
		intent.putExtra("title", title);
		intent.putExtra("note", note);
		intent.putExtra("res", rawID);
		return intent;
	}
	
	public static Intent startCookerEndingBroadcast(){
		Intent intent=new Intent(CookerNotificationReceiver.ACTION_COOKER_BROADCAST_ENDING);
		intent.putExtra("strtitle", "");
		intent.putExtra("strnote", "");
		// The receiver only cancels the notification for the ending action and reads none of these
		// extras.
		intent.putExtra("res", -1);
		return intent;
	}
}
