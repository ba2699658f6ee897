/*
 * Runs the app's main screen. onCreate builds an Altefen2View and wraps it in an Altefen2Service,
 * then has that service start logging and Wi-Fi, so the service must exist before any button
 * handler or message arrives. Wi-Fi link events reach mHandler as numeric codes, which it
 * rebroadcasts and then turns into toasts, parsed device data or a lost-link dialog; server
 * replies reach h. Results from started activities, keyed by request code, move the service
 * between Wi-Fi, toLog and home states. Destroying the screen stops the link and ends the process.
 */
package altefen.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zennotia.CookerNotificationBroadcastTool;

import altefen.ToastNew.ToastNew;
import altefen.activity.view.Altefen2View;
import altefen.bin.DataBin;
import altefen.bin.StatusBin;
import altefen.connect.SocketHelper;
import altefen.connect.MyLog;
import altefen.help.SystemHelp;
import altefen.server.ServerHelp;
import altefen.service.AlertDialogService;
import altefen.service.Altefen2Service;
import altefen.service.FontService;
import altefen.service.MenuService;
import altefen.service.WifiConnectService;
import altefen.sql.DataSQLService;
import altefen.sql.SetupData;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Main screen. It builds Altefen2Service around Altefen2View, reacts to Wi-Fi link messages
 * through mHandler and to server replies through h.
 */
public class Altefen2Activity extends MyActivity {
	/**
	 * Display size in pixels, public and static so other classes can read it without a reference
	 * to this screen; it stays 0 until onCreate runs.
	 */
	public static int screenwidth = 0;
	public static int screenheight = 0;
	private Altefen2View view;
	public static final int CREATE_BY_COOKER = 240;
	private Altefen2Service service;
	public static final int WIFI_TYPE = 2;
	private Dialog dialog;
	private ServiceConnection mServiceConnection;
	Intent serviceIntent;
	public static final int DIY_TYPE = 21;
	private Dialog aDialog = null;
	/**
	 * 监测是否断开连接
	 */
	public static int disconnectcount = 0;
	private Thread checkWifiThread;
	/**
	 * Polls SocketHelper.linkWifi every 500 ms on a background thread until that thread is
	 * interrupted, adding one to disconnectcount for each failed check.
	 */
	private void CheckWifi() {
		checkWifiThread = new Thread() {
			@Override
			public void run() {
				super.run();
				while (!this.isInterrupted()) {
					try {
						if (SocketHelper.linkWifi(Altefen2Activity.this) == false) {
							disconnectcount++;
						}
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
			}
		};
		checkWifiThread.start();
	}

	private MenuService myMenuService;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// initBin must come first: toLog and initWifi both call through the service it creates,
		// and both handlers below rely on that service too.
		initBin();
		toLog();
		SetupData.getSetupData(this).saveInt("IsLastLogout", 0);
		initWifi();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenwidth = wm.getDefaultDisplay().getWidth();
		screenheight = wm.getDefaultDisplay().getHeight();

		// 根据系统选择默认语言
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Only a Russian system locale selects menu language 2; every other locale falls back to
		// 1.
		if (language.equals("ru")) {
			MenuShowActivity.language = 2;
		} else {
			MenuShowActivity.language = 1;
		}

		// The callbacks only log on connect and do nothing on disconnect.
		mServiceConnection = new ServiceConnection(){
			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i("bjx", "拿到了：mCookerServices");
			}
		};
		
		// setPackage limits the implicit service intent to this app's own package; the intent is
		// kept in a field so onDestroy can stop that same service.
		serviceIntent = new Intent("com.notice.services.CookerServices").setPackage(getPackageName());
		startService(serviceIntent);
		
		//启动时发送广播
		sendBroadcast(CookerNotificationBroadcastTool.startCookerEndingBroadcast());
		
		myMenuService = new MenuService(this);
		// The food import starts when at least one language's menu list is null or empty, and it
		// runs on a worker thread so the database work stays off the UI thread.
		if (myMenuService.selectByLanguage(1) == null
				|| myMenuService.selectByLanguage(1).size() < 1
				|| myMenuService.selectByLanguage(2) == null
				|| myMenuService.selectByLanguage(2).size() < 1) {
			new Thread() {
				@Override
				public void run() {
					addFood(getAssets());
				}
			}.start();
		}
	}

	/**
	 * Rechecks each language separately so only the missing menus are loaded: with language 1
	 * filled and language 2 empty, only importRu2 runs. An IOException from the first import skips
	 * the second one.
	 */
	public void addFood(AssetManager am) {
		try {
			if (myMenuService.selectByLanguage(2) == null
					|| myMenuService.selectByLanguage(2).size() < 1) {
				service.importRu2(getAssets());
			}
			if (myMenuService.selectByLanguage(1) == null
					|| myMenuService.selectByLanguage(1).size() < 1) {
				service.import2(getAssets());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void temp() {
		DataSQLService d = new DataSQLService(this);
		List<DataBin> list = d.select();
		MyLog.log("size:" + list.size());
		for (DataBin db : list) {
			MyLog.log(db.toString());
		}
	}

	private void changeMenu() {
		Intent in = new Intent(this, DiyActivity.class);
		in.putExtra(DiyActivity.Type, DiyActivity.ChangeMenuType);
		in.putExtra("id", 10);
		startActivity(in);
	}

	public void cancel_cooker(View view) {
		service.cancelCooker();
	}

	public void toSetting(View view) {
		service.toSetting();
	}

	public void toTimer(View view) {
		service.toTimerSetting();
	}

	public void toMenuShow(View view) {
		service.toMenuShow();
	}

	public void toDiy(View view) {
		service.toDiy();
	}

	private void initWifi() {
		service.initWifi(mHandler, this);

	}

	public void cancel(View view) {
		service.cancel();
	}

	private void toLog() {
		service.toLog();
	}

	public void toKw(View view) {
		service.toKwCommand();
	}

	/**
	 * Creates the view, retrying every 30 ms while it is null, then resets the service's static
	 * itemType to -1 before building the service around the view.
	 */
	private void initBin() {
		while (view == null) {
			view = new Altefen2View(this);
			SystemClock.sleep(30);
		}
		Altefen2Service.itemType = -1;
		service = new Altefen2Service(this, view);
	}

	int temp = 0;
	/**
	 * Receives link events from the service set up in initWifi; every code, handled or not, is
	 * first rebroadcast as the int extra data of a myReceiver intent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			sendBroadcast(msg.what);
			switch (msg.what) {
			case 1:
				// Code 1 means the link is up: the service sends the time and is marked as linked
				// before the status objects are reset.
				ToastNew.makeText(Altefen2Activity.this,
						R.string.linkSuccess, Toast.LENGTH_SHORT).show();
				service.sendTime();
				showData(getString(R.string.Link_Succeed));
				// 告诉service连接WIFI成功
				service.wifiIsLink(true);
				// 初始化两个StatusBin
				Altefen2Service.sb = new StatusBin();
				Altefen2Service.lastsb = new StatusBin();
				break;
			case 2:
				showData(getString(R.string.Link_Failure));
				break;
			case 3:
				// Code 3 carries a raw byte array in msg.obj that the service parses; code 9
				// carries bytes that are only logged.
				byte[] buffer = (byte[]) msg.obj;
				MyLog.show16("解析数据:", buffer);
				service.handlerData(buffer);
				break;
			case 7:
				// Code 7 logs the loss, posts a notification with a sound and shows a new dialog
				// whose button tears the link down.
				showData(getString(R.string.lostLinke));
				// 通知栏
				sendBroadcast(CookerNotificationBroadcastTool
						.startCookerWarmingBroadcast(R.string.Multicooker,
								R.string.lostconnection, R.raw.tap));
				FontService fontService = new FontService(
						Altefen2Activity.this);
				View v = LayoutInflater.from(Altefen2Activity.this).inflate(
						R.layout.alert_msg, null);
				TextView tv = (TextView) v.findViewById(R.id.textView);
				Button b = (Button) v.findViewById(R.id.confirm_button);
				fontService.setTypeface(tv);
				fontService.setTypeface(b);
				tv.setText(R.string.lostconnection);

				// aDialog keeps the latest dialog so request 1 in onActivityResult can dismiss it.
				aDialog = AlertDialogService
						.getDialog(Altefen2Activity.this);
				aDialog.setContentView(v);
				aDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
						WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				final Dialog shown = aDialog;

				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Acts only while its own dialog is still showing. aDialog is replaced on
						// every code 7, so each button keeps the dialog it was made with.
						if (shown.isShowing()) {
							// 告诉Service已经断开连接
							service.wifiIsLink(false);
							// 告诉service断开WIFI连接
							service.toWifi(false);
							// 停止连接
							WifiConnectService.mConncetInterface.stopConncet();
							shown.dismiss();
						}
					}
				});

				aDialog.show();
				break;
			case 8:
				ToastNew.makeText(Altefen2Activity.this, R.string.link,
						Toast.LENGTH_LONG).show();
				showData(getString(R.string.link));
				break;
			case 9:
				byte[] bu = (byte[]) msg.obj;
				MyLog.show16("原始数据:", bu);
				break;
			case 10:
				showData(getString(R.string.pwdError));
				break;
			case 11:
				ToastNew.makeText(Altefen2Activity.this,
						R.string.namechangeok, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				ToastNew.makeText(Altefen2Activity.this, R.string.wifiError,
						Toast.LENGTH_LONG).show();
				showData(getString(R.string.wifiError));
				break;
			case 12123:

				// Code 12123 carries ready-made text in msg.obj, which is only logged.
				String showStr = (String) msg.obj;
				showData(showStr);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Public so it can be handed to ServerHelp.checkCookerRegister, which reports back through
	 * these codes; codes other than 2 to 5 are ignored.
	 */
	public Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 服务器错误提示
			case 2:
				int code = msg.arg1;
				String mString = (String) msg.obj;
				ServerHelp.ShowServerTip(Altefen2Activity.this, code, mString);
				break;
			// 无网络连接或者服务器连接超时
			case 3:
				AlertDialogService.getMsg(Altefen2Activity.this,
						R.string.No_Internet_connection).show();
				break;
			// mc没有注册，没有绑定
			case 4:
				// The dialog is kept in a field so its own click listener can dismiss it before
				// opening the registration screen.
				dialog = AlertDialogService.getMsg(Altefen2Activity.this,
						R.string.mc_not_registered, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								Intent in = new Intent(
										Altefen2Activity.this,
										RegisterMulticookerActivity.class);
								startActivity(in);
							}
						});
				dialog.show();
				break;
			// 用户没有注册
			case 5:
				AlertDialogService.getMsg(Altefen2Activity.this,
						R.string.registerckr).show();
				break;
			}
		}
	};

	/**
	 * Overloads the Context method by taking an int: the handler code travels as the data extra of
	 * a myReceiver broadcast.
	 */
	private void sendBroadcast(int what) {
		Intent in = new Intent("myReceiver");
		in.putExtra("data", what);
		sendBroadcast(in);
	}

	/**
	 * Status text goes only to MyLog, not to the screen.
	 */
	public void showData(String s) {
		MyLog.log(s);
	}

	private void showData(byte[] buffer) {
		MyLog.show16("", buffer);
	}

	/**
	 * Stops the service, ends the connection and clears the shared interface, posts the ending
	 * notification, then kills the whole process after super.onDestroy so no worker thread or
	 * static state outlives the screen.
	 */
	protected void onDestroy() {
		service.onDestroy();
		stopService(serviceIntent);
		WifiConnectService.mConncetInterface.stopConncet();
		WifiConnectService.mConncetInterface=null;
		
		//通知栏清除
		sendBroadcast(CookerNotificationBroadcastTool.startCookerEndingBroadcast());
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 0: OK or result 1 moves on to Wi-Fi mode, with a success toast only for OK; any
		// other result ends the notification and closes this screen.
		case 0:
			if (resultCode == RESULT_OK) {
				service.toWifi(true);
				ToastNew.makeText(this, R.string.loingOk, Toast.LENGTH_SHORT)
						.show();
			} else if (resultCode == 1) {
				service.toWifi(true);
			} else {
				sendBroadcast(CookerNotificationBroadcastTool.startCookerEndingBroadcast());
				finish();
			}
			break;
		// Request 1: on OK the lost-link dialog is closed, and only when sys_loginmode and
		// sys_connectmode are both 0 is the cooker registration checked, with replies sent to h.
		case 1:
			if (resultCode == RESULT_OK) {
				if (aDialog != null && aDialog.isShowing()) {
					aDialog.dismiss();
				}
				if (SystemHelp.sys_loginmode == 0
						&& SystemHelp.sys_connectmode == 0) {
					ServerHelp.checkCookerRegister(Altefen2Activity.this,
							h);
				}
			} else {
				sendBroadcast(CookerNotificationBroadcastTool.startCookerEndingBroadcast());
				finish();
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				// A missing id falls back to -1, which is passed on unchanged.
				if (data != null) {
					int id = data.getIntExtra("id", -1);
					service.showOneMenu(id);
				}
			}
			break;
		// Request 11: OK stops the link and starts it again through initWifi, result 1 stops it
		// and calls toLog, and every result ends on the home view.
		case 11:
			if (resultCode == RESULT_OK) {
				// 停止连接
				WifiConnectService.mConncetInterface.stopConncet();
				initWifi();
				service.toWifi(false);
			}
			if (resultCode == 1) {
				// 停止连接
				WifiConnectService.mConncetInterface.stopConncet();
				service.toLog();
			}
			service.toHome();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back never closes this screen: it starts the launcher's home activity and reports the
		// key as handled, while other keys get the default handling.
		boolean result = false;
		Intent intent;
		ResolveInfo localResolveInfo;
		PackageManager pm = getPackageManager();
		localResolveInfo = pm
				.resolveActivity(
						new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);

		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听返回键
			result = true;
			ActivityInfo ai = localResolveInfo.activityInfo;
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// Use that component to set your intent
			intent.setComponent(new ComponentName(ai.packageName, ai.name));
			startActivitySafely(intent);

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * NEW_TASK is added because the target belongs to another app; a missing or forbidden activity
	 * shows a short toast instead of crashing.
	 */
	private void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		}
	}
}
