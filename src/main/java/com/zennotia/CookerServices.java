/*
 * Service that owns one NotificationCooker and the two receivers that drive it. init builds and
 * registers them on the first onCreate or onBind. onUnbind or onDestroy unregisters them and
 * cancels the notification. A null mNotificationCooker marks the torn-down state. Bound clients
 * get a binder that returns this service instance.
 */
package com.zennotia;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class CookerServices extends Service {

	private NotificationCooker mNotificationCooker;
	CookerNotificationReceiver mCookerNotificationReceiver;
	private CookerRecentTaskBroadcastReceiver mCookerRecentTaskBroadcastReceiver;
	public static final String ACTION_COOKER_CORE_SERVICE="com.notice.services.CookerServices";

	@Override
	public void onCreate() 
	{
		Log.i("bjx", "CookerService:onCreate");
		init();
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		Log.i("bjx", "CookerService:onBind");
		init();
		return new CookerServicesBinder();
	}

	/**
	 * This runs from both onCreate and onBind. Only a run while nothing is registered builds the
	 * fields and registers the receivers.
	 */
	private void init(){
		// onCreate and then onBind both call init, so without this guard the same receivers would
		// be registered twice.
		if(mNotificationCooker!=null){
			return;
		}
		mNotificationCooker=new NotificationCooker(this);
		mCookerNotificationReceiver=new CookerNotificationReceiver(mNotificationCooker);
		mCookerRecentTaskBroadcastReceiver=new CookerRecentTaskBroadcastReceiver();
		IntentFilter intentFilterCookerBroadcast=new IntentFilter(); 
		intentFilterCookerBroadcast.addAction(CookerNotificationReceiver.ACTION_COOKER_BROADCAST_COOKING);
		intentFilterCookerBroadcast.addAction(CookerNotificationReceiver.ACTION_COOKER_BROADCAST_WARMING);
		intentFilterCookerBroadcast.addAction(CookerNotificationReceiver.ACTION_COOKER_BROADCAST_ORDERING);
		intentFilterCookerBroadcast.addAction(CookerNotificationReceiver.ACTION_COOKER_BROADCAST_ENDING);
		// The cooking, warming, ordering and ending actions all go to one receiver, which picks
		// the branch by action.
		registerAppReceiver(mCookerNotificationReceiver, intentFilterCookerBroadcast);
		
		Log.i("bjx", "Cooker广播");
		
		IntentFilter intentFilterRecentTask=new IntentFilter();
		intentFilterRecentTask.addAction(CookerRecentTaskBroadcastReceiver.ACTION_COOKER_RECENTTASK_BROADCAST);
		registerAppReceiver(mCookerRecentTaskBroadcastReceiver, intentFilterRecentTask);
		Log.i("bjx", "CookerServices:注册广播mCookerRecentTaskBroadcastReceiver");
	}
	
	/**
	 * From API 33 a runtime receiver must state whether it is exported. NOT_EXPORTED keeps
	 * broadcasts from other apps out of both receivers.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(receiver, filter);
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent) 
	{
		Log.i("bjx", "CookerService:onUnbind");
		destory();
		return super.onUnbind(intent);
	}
	
	/**
	 * Nulling mNotificationCooker lets a later bind run init again. It also tells onDestroy that
	 * there is nothing left to unregister.
	 */
	private void destory(){
		unregisterReceiver(mCookerNotificationReceiver);
		unregisterReceiver(mCookerRecentTaskBroadcastReceiver);
		mNotificationCooker.destory();
		mNotificationCooker=null;
	}

	@Override
	public void onDestroy()
	{
		// A started service that no client unbound still holds its receivers.
		if(mNotificationCooker!=null){
			destory();
		}
		super.onDestroy();
	}

	/**
	 * Binder
	 *
	 */
	public class CookerServicesBinder extends Binder{
		/**
		 * Gives a bound client direct access to the service object.
		 */
		private CookerServices mCookerServices;
		public CookerServicesBinder() 
		{
			mCookerServices=CookerServices.this;
		}
		public CookerServices getmCookerServices() {
			return mCookerServices;
		}
	}
	
}
