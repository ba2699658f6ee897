/*
 * Helpers for bringing this app back to the front. showHistoryIntentActivity returns true at once
 * if this app already tops the running task. Otherwise it walks the recent tasks for the first
 * base intent that resolves to this package, and either moves that task to the front or relaunches
 * its intent. CookerRecentTaskBroadcastReceiver starts a fresh activity only when this returns
 * false. startHOMEActivity only builds the home-screen Intent and does not start it.
 */
package com.zennotia;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class IntentTools {
	/**
	 * 用户跳转到桌面
	 */
	public static Intent startHOMEActivity(Context context)
	{
		Intent intent=new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		return intent;
	}
	/**
	 * 显示曾打开过的Activity
	 * 获取历史任务列表中的Intent,然后跳转到历史任务列表中,使用PackageManager
	 * @return	是否到了曾显示过的Activity
	 */
	public static boolean showHistoryIntentActivity(Context context)
	{
		Log.i("hzj", "showHistoryIntentActivity()");
		boolean isHaveHistoryActivity=false;
		ActivityManager mAM=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Element 0 is the task currently in front, so only its top activity is compared with this
		// package.
		RunningTaskInfo runnintTaskInfo=mAM.getRunningTasks(Integer.MAX_VALUE).get(0);
		ComponentName componentName=runnintTaskInfo.topActivity;
		boolean isOnRuning=componentName.getPackageName().equals(context.getPackageName());
		if(isOnRuning)
		{
			Log.i("hzj", "当前项目就在当前的Task,什么也不做");
			isHaveHistoryActivity=true;
		}
		else
		{		
			Log.i("hzj", "准备从RecentTask中获取当前项目的Activity");
			List<RecentTaskInfo> recentTaskInfos=mAM.getRecentTasks(Integer.MAX_VALUE, 2);
			PackageManager pManager=context.getPackageManager();
			// The loop stops at the first matching task, whether that task succeeds or fails.
			for(int i=0;i<recentTaskInfos.size();i++)
			{
				final RecentTaskInfo mRecentTaskInfo=recentTaskInfos.get(i);
				Intent intentTemp=new Intent(mRecentTaskInfo.baseIntent);
				// 去掉0x200000标志并加上FLAG_ACTIVITY_NEW_TASK
				int intentFlag=intentTemp.getFlags();
				intentFlag&=~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
				// NEW_TASK is needed because the Context may be a receiver or service, not an
				// activity.
				intentFlag|=Intent.FLAG_ACTIVITY_NEW_TASK;
				intentTemp.setFlags(intentFlag);
	
				final ResolveInfo resolveInfo=pManager.resolveActivity(intentTemp,0);
				if(resolveInfo!=null)
				{
					final ActivityInfo activityInfo=resolveInfo.activityInfo;
					if(activityInfo.packageName.equals(context.getPackageName()))
					{
						// A non-negative id is a task that still exists, so it is brought forward
						// instead of starting anything new.
						if(mRecentTaskInfo.id>=0)
						{// 已经显示过的Activity
							mAM.moveTaskToFront(mRecentTaskInfo.id,ActivityManager.MOVE_TASK_WITH_HOME);	
							isHaveHistoryActivity=true;
							break;
						}
						else if(intentTemp!=null){
							// These flags make the relaunch behave as a start from the recent
							// list, and the home screen appears on back.
							int ActivityIntentFlag=Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY|Intent.FLAG_ACTIVITY_TASK_ON_HOME;
							intentTemp.addFlags(ActivityIntentFlag);
							try
							{					
								context.startActivity(intentTemp);
								isHaveHistoryActivity=true;
								break;
							}catch (ActivityNotFoundException e) {
								Log.w("hzj", "无法从历史任务栈中获取活动");
								isHaveHistoryActivity=false;
								break;
							}
						}
					}
				}
			}
		}
		return isHaveHistoryActivity;
	}
}
