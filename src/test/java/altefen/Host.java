/*
 * Drives the app under Robolectric from test code. The static block starts the cooker server,
 * reserves a recipes port and publishes both as system properties before any app class can read
 * them. launch() resets the shared app state and the faked phone network. Every helper then
 * funnels through idle(), so the services and main-looper work the app queued have run before the
 * next step. Built activities are kept with their controllers, so result() can tear a finished
 * child down. linked() chains launch, next, click, type and result in the order the screens open.
 */
package altefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import altefen.activity.R;
import altefen.activity.view.CookerView;
import altefen.activity.view.TimerWaitView;
import altefen.connect.Encrypt;
import altefen.help.SystemHelp;
import altefen.service.Altefen2Service;
import altefen.service.LoginService;
import altefen.service.MenuService;
import altefen.service.WifiConnectService;
import standin.Cooker;
import standin.RecipesServer;

/**
 * Test support for the job tests of every issue and for the start (Start): the Android host around
 * the app under Robolectric, and the stand-ins it talks to. Plain static methods:
 * <ul>
 * <li>{@link #cooker()}: the cooker stand-in, started once per JVM on free ports, which are set as
 * the system properties cooker.port and cooker.udp.port (and app.udp.port=0) before any app class
 * reads them. Each {@link #launch()} resets it: standby, nothing received, password "0000".</li>
 * <li>{@link #recipes()}: the recipes server stand-in, started on first use; recipes.wsdl and
 * recipes.photos point at its port from the start.</li>
 * <li>{@link #launch()}: drops an earlier test's link, sets the app's session statics (login and
 * link modes, logged-in user, last statuses) back to their declared values, marks Wi-Fi connected
 * (ConnectivityManager, WifiManager SSID {@link #SSID}, a WPA2 network in the scan results), sets
 * Settings.Secure.ANDROID_ID, mounts the external storage, lets
 * MediaPlayer play raw resources, starts the manifest's LAUNCHER activity and waits for its
 * first-start work (the built-in recipes). {@link #linked()}: the same, then linked to the cooker
 * through the screens as on a first start; {@link #linked(String, String)} the same, logged in to
 * an account of the recipes server.</li>
 * <li>{@link #next(Activity)} builds the activity the app started last (null if none);
 * {@link #started()} only takes its intent; {@link #build(Intent)} builds the activity an intent
 * names; {@link #result(Activity, Activity)} hands a finished activity's result back to the one
 * that started it and destroys it; {@link #result(Activity, Intent, int, Intent)} hands back a
 * result for an intent that was never built.</li>
 * <li>{@link #idle()} runs the services the app started (resolved from the manifest and created,
 * as the system would) and the main looper; {@link #waitFor(Check)} idles until a condition holds,
 * at most {@link #WAIT} ms (or a given time).</li>
 * <li>A user's touches: {@link #click(Activity, int)}, {@link #click(Activity, String)} (the view
 * showing that text), {@link #clickDialog(int)}, {@link #type(Activity, int, String)},
 * {@link #slide(View, boolean)} (the app's slide switches). {@link #send(byte[])}: another phone's
 * command to the cooker. {@link #toast()}, {@link #dialog()}: the texts of the latest toast and of
 * the showing dialog.</li>
 * </ul>
 * Other app statics live on between the tests of one JVM.
 */
public final class Host {

	/** Longest wait of {@link #waitFor(Check)}, ms */
	public static final long WAIT = 20000;
	/** The address of the cooker stand-in that a user types */
	public static final String COOKER_IP = "127.0.0.1";
	/** The Wi-Fi network the phone is on */
	public static final String SSID = "HomeNet";

	/**
	 * Started once in the static block and shared by every test in the JVM; launch() resets it and
	 * never restarts it.
	 */
	private static final Cooker cooker;
	private static RecipesServer recipes;
	/**
	 * Reserved at class load so the recipes URLs can be published before the server exists; the
	 * server binds it only on the first recipes() call.
	 */
	private static final int recipesPort;
	/**
	 * Keyed by instance, so result() finds the controller that built a given activity; entries go
	 * when a child's result is handed back, and all of them on each launch.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<Activity, ActivityController<?>>();

	/** A condition for {@link Host#waitFor(Check)} */
	public interface Check {
		boolean ok() throws Exception;
	}

	static {
		try {
			cooker = Cooker.start(0, 0);
			// Opened only to learn a free port number, then closed so that RecipesServer can bind
			// that port later.
			ServerSocket s = new ServerSocket(0);
			recipesPort = s.getLocalPort();
			s.close();
		} catch (IOException e) {
			// A failure here fails class initialisation, so every use of Host afterwards throws.
			throw new IllegalStateException(e);
		}
		System.setProperty("cooker.port", "" + cooker.getTcpPort());
		System.setProperty("cooker.udp.port", "" + cooker.getUdpPort());
		System.setProperty("app.udp.port", "0");
		System.setProperty("recipes.wsdl", "http://127.0.0.1:" + recipesPort + "/api/ws/");
		System.setProperty("recipes.photos", "http://127.0.0.1:" + recipesPort);
	}

	private Host() {
	}

	public static Cooker cooker() {
		return cooker;
	}

	public static synchronized RecipesServer recipes() {
		if (recipes == null) {
			try {
				recipes = RecipesServer.start(recipesPort);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return recipes;
	}

	/** The manifest's LAUNCHER activity, started as the home screen starts it */
	public static Activity launch() throws Exception {
		// Ends an earlier test's link before the cooker is reset, so the reset state is what the
		// newly launched app first meets.
		if (WifiConnectService.mConncetInterface != null) {
			WifiConnectService.mConncetInterface.stopConncet();
		}
		cooker.reset();
		// Controllers of the previous test's activities are forgotten, not destroyed.
		controllers.clear();
		// a start is a new process: the app's session statics begin as the code declares them
		SystemHelp.sys_loginmode = 0;
		SystemHelp.sys_connectmode = 0;
		LoginService.systemUseBin = null;
		LoginService.UserName = null;
		Altefen2Service.sb = null;
		Altefen2Service.lastsb = null;
		CookerView.mb = null;
		TimerWaitView.myStatusBin = null;
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both the per-type info and the active network are set, so a check by either route
		// reports Wi-Fi as connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(SSID);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
		ScanResult net = new ScanResult();
		net.SSID = SSID;
		// A WPA2 capability string, so code reading the network's security from the scan finds a
		// password-protected network.
		net.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wm).setScanResults(Arrays.asList(net));
		// An all-default DhcpInfo, so code reading DHCP details gets an object and not null.
		shadowOf(wm).setDhcpInfo(new DhcpInfo());
		// A fixed device id, so anything the app derives from it is the same in every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowMediaPlayer needs a MediaInfo for each source before it will prepare; here every
		// source lasts 300 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(300, 0);
			}
		});
		// Resolved through the package manager, so the host follows whichever activity the
		// manifest marks as LAUNCHER.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, launcher.activityInfo.name);
		final Activity a = build(main);
		// Waits until languages 1 and 2 both have rows, so no test starts against a partly seeded
		// recipe table.
		if (!waitFor(new Check() {
			public boolean ok() {
				MenuService menus = new MenuService(a);
				return menus.selectByLanguage(1).size() > 0 && menus.selectByLanguage(2).size() > 0;
			}
		})) {
			throw new IllegalStateException("the built-in recipes were not seeded");
		}
		return a;
	}

	/**
	 * The launcher linked to the cooker as a user links it on a first start: skip login, leave the
	 * device-setup guide that the Wi-Fi screen opens, type {@link #COOKER_IP} on the manual screen.
	 * Returns the main screen once the cooker's first status has reached it.
	 */
	public static Activity linked() throws Exception {
		return linked(null, null);
	}

	/** The same, logged in to this recipes server account instead of skipping login (null: skip) */
	public static Activity linked(String email, String password) throws Exception {
		Activity main = launch();
		// The first screen the launcher starts is the login screen.
		final Activity login = next(main);
		if (email == null) {
			click(login, R.id.tp_textView);
		} else {
			type(login, R.id.name_editText, email);
			type(login, R.id.passdword_editText, password);
			click(login, R.id.loginin_button);
			// Idles until the login screen finishes itself, however long the account check with
			// the recipes server takes within WAIT.
			waitFor(new Check() {
				public boolean ok() {
					return login.isFinishing();
				}
			});
		}
		result(main, login);
		Activity wifi = next(main);
		// The Wi-Fi screen may open the setup guide at once; a cancelled result returns control to
		// the Wi-Fi screen.
		Intent guide = started();
		if (guide != null) {
			result(wifi, guide, Activity.RESULT_CANCELED, null);
		}
		click(wifi, R.id.manual_textView);
		final Activity manual = next(wifi);
		type(manual, R.id.ip_editText, COOKER_IP);
		click(manual, R.id.confirm_button);
		// Done only when the manual screen has closed and a cooker status with lock status 1 has
		// arrived, not the 0 that AmendSysMenuService treats as an open lid.
		if (!waitFor(new Check() {
			public boolean ok() {
				return manual.isFinishing() && Altefen2Service.sb != null && Altefen2Service.sb.getLockStatus() == 1;
			}
		})) {
			throw new IllegalStateException("no link to the cooker");
		}
		// Results are handed back child first, manual to Wi-Fi and then Wi-Fi to main, in the
		// order the back stack unwinds.
		result(wifi, manual);
		result(main, wifi);
		return main;
	}

	/** The intent of the activity the app started last, taken off the host's list; null if none */
	public static Intent started() {
		// Idles first, so an activity started by queued main-thread work is already on the list.
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The activity the app started last, created, started and resumed; null if none */
	public static Activity next(Activity from) throws Exception {
		Intent in = started();
		return in == null ? null : build(in);
	}

	/** Hands the finished child's result to the activity that started it, then destroys the child */
	public static void result(Activity from, Activity child) {
		// Code and data come from the child's shadow, so they are whatever setResult stored before
		// the child finished.
		result(from, child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ActivityController<?> c = controllers.remove(child);
		// Only a finishing child is destroyed; one that has not finished keeps running but leaves
		// the map all the same.
		if (c != null && child.isFinishing()) {
			c.pause().stop().destroy();
		}
		idle();
	}

	/** Hands a result for a started intent back to the activity that started it */
	public static void result(Activity from, Intent started, int code, Intent data) {
		// Robolectric matches the intent to the request code the parent used and calls its
		// onActivityResult.
		shadowOf(from).receiveResult(started, code, data);
		idle();
	}

	/** Runs what the app handed the host: the services it started, then the main looper's work */
	public static void idle() {
		Application app = RuntimeEnvironment.getApplication();
		Intent in;
		// Loops because a service's start command can start further services.
		while ((in = shadowOf(app).getNextStartedService()) != null) {
			// Resolved through the manifest, so the class name comes from the service entry that
			// the intent matches.
			ResolveInfo r = app.getPackageManager().resolveService(in, 0);
			try {
				// Each start builds a fresh instance, created and then given one start command
				// with flags 0 and start id 1; it is never destroyed.
				Robolectric.buildService(Class.forName(r.serviceInfo.name).asSubclass(android.app.Service.class), in)
						.create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Runs only main-looper work that is due now; delayed messages wait for the clock advance
		// in waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the check holds or {@link #WAIT} ms pass; the app's own threads run meanwhile */
	public static boolean waitFor(Check check) throws Exception {
		return waitFor(check, WAIT);
	}

	/** Idles until the check holds or ms pass */
	public static boolean waitFor(Check check, long ms) throws Exception {
		// A wall-clock deadline, because the app's background threads run in real time and not on
		// the looper's clock.
		long end = System.currentTimeMillis() + ms;
		while (true) {
			idle();
			if (check.ok()) {
				return true;
			}
			// The condition is checked before the deadline, so even a wait of 0 ms tests it once.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Sleeps in real time so the app's threads progress, then advances the looper's clock
			// by the same 20 ms so posted delays fall due.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Clicks the view that shows this text */
	public static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first match; when nothing shows that text, get(0) throws
		// IndexOutOfBoundsException.
		click(found.get(0));
	}

	/** Clicks a view of the showing dialog */
	public static void clickDialog(int id) {
		// The latest dialog created, whether or not it is still showing.
		click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	public static void click(View v) {
		idle();
		// performClick returns false when no click listener is set, and the host turns that into a
		// failure instead of silently doing nothing.
		if (!v.performClick()) {
			throw new IllegalStateException("nothing handles a click on " + v);
		}
		idle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		idle();
	}

	/**
	 * Slides a switch (the app's RadioSlide) on or off with the finger: down at its left end, up
	 * at its right end for on, at its left end for off.
	 */
	public static void slide(View v, boolean on) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are in the view's own pixels: down at x 5, up 100 ms later at x 85 for on or
		// x 5 for off, all at y 5, so the switch must be wider than 85 px.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, on ? 85 : 5, 5, 0));
		idle();
	}

	/**
	 * Another phone linked to the cooker sends it one command payload (e.g. a DataProtocolService
	 * frame), framed as the app frames it, then hangs up.
	 */
	public static void send(byte[] payload) throws Exception {
		Socket s = new Socket(COOKER_IP, cooker.getTcpPort());
		OutputStream out = s.getOutputStream();
		// The four ASCII characters go first and unencrypted, as the password the cooker expects
		// after its reset.
		out.write("0000".getBytes("US-ASCII"));
		// The length passed is the whole payload, so the entire array is framed as one message.
		out.write(Encrypt.sendMessage(payload, payload.length));
		out.flush();
		s.getInputStream().read(new byte[16]); // the password's answer
		s.close();
	}

	/** The text of the latest toast, or null */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the showing dialog (its R.id.textView), or null when none shows */
	public static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A latest dialog that has been dismissed counts as none.
		if (d == null || !d.isShowing()) {
			return null;
		}
		// Only dialogs whose layout has R.id.textView give text; any other dialog gives null.
		TextView t = (TextView) d.findViewById(R.id.textView);
		return t == null ? null : t.getText().toString();
	}

	/** Builds the activity an intent names: created, started, resumed and shown */
	public static Activity build(Intent in) throws ClassNotFoundException {
		// The intent has to be explicit, since getComponent() is read without a null check.
		Class<? extends Activity> c = Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, postCreate, resume and visible in one
		// call.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, in).setup();
		// Remembered so that result() can later pause, stop and destroy this activity.
		controllers.put(controller.get(), controller);
		idle();
		return controller.get();
	}
}
