/*
 * Drives the four screens that hand the phone's Wi-Fi name and password to the cooker: one reached
 * by clicks from the Wi-Fi screen, three started by intent from their manifest names through
 * startedByHost. Each test types HOME[1] as the password, presses the generate button, then polls
 * with Host.waitFor until a dialog, a toast, a saved Wi-Fi configuration or the network recorded
 * by Host.cooker() shows the outcome. Two tests set a UDP port through system properties before
 * the screen starts; only the timeout test puts the old value back, in a finally block.
 */
package altefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.net.DatagramSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import altefen.Host;

/**
 * Job: putting the cooker on the phone's Wi-Fi network. The setup screen that the Wi-Fi screen
 * opens, and the three that nothing in the app starts, started by the host from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class CookerOnHomeWifiTest {

	/**
	 * The network the cooker must end up with, in the order Host.cooker().getNetwork() returns it:
	 * the name the phone reports, then the password each test types; assertArrayEquals depends on
	 * that order.
	 */
	private static final String[] HOME = { Host.SSID, "garden42" };

	@Test
	public void wifiScreenSetupHandsTheNetworkToTheCooker() throws Exception {
		Activity main = Host.launch();
		// Login is skipped through tp_textView and its result is handed back to main, which then
		// opens the Wi-Fi screen.
		Activity login = Host.next(main);
		Host.click(login, R.id.tp_textView);
		Host.result(main, login);
		Activity wifi = Host.next(main);
		// The guide the Wi-Fi screen starts is cancelled at once so the Wi-Fi screen takes clicks
		// again.
		Host.result(wifi, Host.started(), Activity.RESULT_CANCELED, null);
		Host.click(wifi, R.id.ds_textView);
		// The setup screen fills in the phone's network name and its WPA2 type itself, so only the
		// password is typed.
		final Activity setup = Host.next(wifi);
		assertEquals(Host.SSID, text(setup, R.id.wifiSeting_name_editText));
		assertEquals("Encryption type: WPA2", text(setup, R.id.wifiSeting_name_encryp));
		Host.type(setup, R.id.wifiSeting_pwd_editText, HOME[1]);
		// This button is pressed with a down/up touch through touch() rather than Host.click; the
		// main looper is idled afterwards.
		touch(setup.findViewById(R.id.wifi_generate_button));
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return setup.getString(R.string.configsucess).equals(Host.dialog());
			}
		}));
		// The cooker has recorded exactly the name and the typed password.
		assertArrayEquals(HOME, Host.cooker().getNetwork());
		Host.clickDialog(R.id.confirm_button);
		// Handing the setup result back makes the Wi-Fi screen start the scan screen, which the
		// next line checks by class name.
		Host.result(wifi, setup);
		assertEquals(WifiScanActivity.class.getName(), Host.started().getComponent().getClassName());
	}

	@Test
	public void setupTimesOutWhenNoCookerAnswers() throws Exception {
		Host.launch();
		// The current port is kept so the finally block can restore it for the tests that follow.
		String port = System.getProperty("cooker.udp.port");
		// Binding to port 0 lets the system pick a free port; closing it at once leaves a port
		// where nothing listens, so no cooker ever answers.
		DatagramSocket nobody = new DatagramSocket(0);
		System.setProperty("cooker.udp.port", "" + nobody.getLocalPort());
		nobody.close();
		try {
			Activity setup = startedByHost("alvoRio.SmartConfigActivityDemo");
			touch(setup.findViewById(R.id.wifi_generate_button));
			String fail = setup.getString(R.string.configfail);
			// the replacement's 30 s run on the host's clock
			long end = System.currentTimeMillis() + Host.WAIT;
			while (!fail.equals(Host.dialog()) && System.currentTimeMillis() < end) {
				// Each pass moves the main looper's clock 10 s ahead and sleeps 100 ms so
				// background threads can post; the loop ends on the failure dialog or after
				// Host.WAIT real milliseconds.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
				Thread.sleep(100);
			}
			assertEquals(fail, Host.dialog());
		} finally {
			System.setProperty("cooker.udp.port", port);
		}
	}

	@Test
	public void smartLinkHandsTheNetworkToTheCooker() throws Exception {
		Host.launch();
		// This screen is reached only through its manifest name, and it prefills the phone's
		// network name as well.
		final Activity setup = startedByHost("alvoRio.SmartConfigActivityDemo34");
		assertEquals(Host.SSID, text(setup, R.id.wifiSeting_name_editText));
		Host.type(setup, R.id.wifiSeting_pwd_editText, HOME[1]);
		Host.click(setup, R.id.wifi_generate_button);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return setup.getString(R.string.configsucess).equals(Host.dialog());
			}
		}));
		assertArrayEquals(HOME, Host.cooker().getNetwork());
		Host.clickDialog(R.id.confirm_button);
		// Confirming the success dialog closes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
	}

	@Test
	public void hiddenNetworkCarriesNameTypeAndPassword() throws Exception {
		Host.launch();
		// Before it configures anything, this screen shows the devicesettingtip dialog, which must
		// be confirmed.
		final Activity setup = startedByHost("altefen.activity.WifiDeviceSettingActivity");
		Host.type(setup, R.id.wifiSeting_pwd_editText, HOME[1]);
		Host.click(setup, R.id.wifi_generate_button);
		assertEquals(setup.getString(R.string.devicesettingtip), Host.dialog());
		Host.clickDialog(R.id.confirm_button);
		final WifiManager wm = (WifiManager) setup.getSystemService(Context.WIFI_SERVICE);
		// "TTT", the name's length in hex, the name, 3 for WPA/WPA2, the password
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				for (WifiConfiguration c : wm.getConfiguredNetworks()) {
					// WifiConfiguration keeps the SSID inside double quotes, so the expected text
					// is wrapped in them.
					if (c.hiddenSSID && c.SSID.equals("\"TTT7" + Host.SSID + "3" + HOME[1] + "\"")) {
						return true;
					}
				}
				return false;
			}
		}));
		// the phone still on its own network
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return setup.getString(R.string.WiFiisconnected).equals(Host.toast());
			}
		}));
		// the setup's own thread ends some 35 s on by closing the screen
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return setup.isFinishing();
			}
		}, 45000));
	}

	@Test
	public void firstTimeConfigHandsTheNetworkToTheCooker() throws Exception {
		Host.launch();
		// A free port is picked the same way as in the timeout test and is set before the screen
		// starts, so the screen reads it.
		DatagramSocket free = new DatagramSocket(0);
		System.setProperty("app.config.port", "" + free.getLocalPort());
		free.close();
		final Activity setup = startedByHost("com.wg1300.relay.WifiDeviceSettingActivitynew");
		Host.type(setup, R.id.wifiSeting_pwd_editText, HOME[1]);
		Host.click(setup, R.id.wifi_generate_button);
		// the stand-in may answer while the click is still being handled, so the wait may be gone
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog caught right after the click must still carry the issetting message.
		assertEquals(setup.getString(R.string.issetting), shadowOf(wait).getMessage().toString());
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				// The test polls until the cooker has recorded a network at all, then compares its
				// contents.
				return Host.cooker().getNetwork() != null;
			}
		}));
		assertArrayEquals(HOME, Host.cooker().getNetwork());
		// the cooker's answer closes the screen, not the end of its 45 s wait
		LinkTest.finishes(setup);
		// The progress dialog is dismissed once the screen has finished.
		assertFalse(wait.isShowing());
	}

	/** The screen started by its manifest entry, as the host starts it */
	private static Activity startedByHost(String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The name must resolve through the manifest first, so an unknown name fails here instead
		// of inside Host.next. NEW_TASK is needed because the Application, not an activity, starts
		// the screen.
		Intent in = new Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		assertNotNull(app.getPackageManager().resolveActivity(in, 0));
		app.startActivity(in);
		// With null, Host.next picks up the activity the application itself started.
		return Host.next(null);
	}

	/** A finger on the button and off again */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp and land at (1, 1), inside the view's bounds, so the
		// view treats them as one tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		Host.idle();
	}

	/**
	 * Reads the current text of a TextView or EditText as a String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
