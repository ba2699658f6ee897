/*
 * Holds one Notification with a custom layout, shown under a fixed id. The constructor builds it
 * once. Each startNotification plays a raw sound unless RawService.isMute is set, writes the title
 * and note into the layout, and reposts the notification. Tapping it sends the recent-task
 * broadcast. destory and endNotification remove it.
 */
package com.zennotia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.RemoteViews;

import altefen.activity.R;
import altefen.service.RawService;

public class NotificationCooker {

	/**
	 * Reposting under the same id replaces the shown notification rather than adding another.
	 */
	int notificationID=101;
	Notification notificationCooker;
	NotificationManager notificationManager;
	Context context;
	MediaPlayer mediaPlayer;
	/**
	 * Releases each player once its sound ends, so every call to startNotification gets a new
	 * player.
	 */
	MediaPlayer.OnCompletionListener onCompletionListener=new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
			Log.i("bjx", "NotificationCooker:提示音");
		}
	};
	
	public NotificationCooker(Context context) {
		this.context = context;
		init();
	}
	
	public void init() 
	{
		Log.i("bjx", "CookerNotification:init初始化通知");
		
		notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationCooker=new Notification();
		notificationCooker.icon=R.drawable.icon;
		notificationCooker.tickerText="Cooker";
		notificationCooker.when=System.currentTimeMillis();
		
		notificationCooker.contentView=new RemoteViews(context.getPackageName(),R.layout.notice);
		notificationCooker.contentView.setImageViewResource(R.id.image_cooker, 
			R.drawable.icon);
		// 点击通知时发送广播，由CookerRecentTaskBroadcastReceiver处理
		Intent intentRecentTask=new Intent(CookerRecentTaskBroadcastReceiver.ACTION_COOKER_RECENTTASK_BROADCAST);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds of this
		// object.
		PendingIntent contentIntent=PendingIntent.getBroadcast(context, 0, intentRecentTask, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationCooker.contentIntent=contentIntent;
		Log.i("bjx", "CookerRecentTaskBroadcastReceiver启动了");
	}
	
	public void destory(){
		notificationManager.cancel(notificationID);
		Log.i("bjx", " NotificationManager:destory");
	}
	
	
	/**
	 * Resolves the resource ids into text first, then goes through the same path as the cooking
	 * action.
	 */
	public void startNotification(int title,int note,int rawres)
	{
		String strtitle=context.getResources().getString(title);
		String strnote=context.getResources().getString(note);
		startNotification(strtitle, strnote, rawres);
	}
	
	public void startNotification(String title,String note,int rawres)
	{
		// Mute only skips the sound; the text is still updated and the notification is still
		// posted.
		if(!RawService.isMute)
		{
			mediaPlayer=MediaPlayer.create(context, rawres);
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.start();	
		}
		notificationCooker.contentView.setTextViewText(R.id.tMulti_name, title);
		notificationCooker.contentView.setTextViewText(R.id.tMulti_state, note);	
		notificationManager.notify(notificationID, notificationCooker);		
	}
	public void endNotification()
	{
		// cancelAll clears every notification this app has posted, not just this id.
		notificationManager.cancelAll();
		destory();
	}
	
	
}
