/*
 * Links the app to the cooker in three ways — scanning, a typed address, and the connect screen
 * built directly as the host starts it — and checks the main screen's Wi-Fi icon each time. The
 * helpers wifi and finishes are used by other tests as well: wifi takes a fresh start past login
 * to the Wi-Fi screen, and finishes waits for a screen to close with RESULT_OK.
 */
package altefen.activity;

import static altefen.activity.LiveStatusTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import altefen.Host;

/** Job 2: link to the cooker by scan, saved address, typed address; offline; failures. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	/** The Wi-Fi screen of a start, the device-setup guide it may open left */
	static Activity wifi(Activity main) throws Exception {
		Activity login = Host.next(main);
		Host.click(login, R.id.tp_textView);
		Host.result(main, login);
		Activity wifi = Host.next(main);
		// Host.started() may return null, because not every start opens the guide; when it does,
		// the guide is cancelled.
		Intent guide = Host.started();
		if (guide != null) {
			Host.result(wifi, guide, Activity.RESULT_CANCELED, null);
		}
		return wifi;
	}

	static void finishes(final Activity a) throws Exception {
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return a.isFinishing();
			}
		}));
		// Closing is not enough on its own; the screen must also have set RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void linksByScanAndOnTheNextStartByTheSavedAddress() throws Exception {
		Activity main = Host.launch();
		Activity wifi = wifi(main);
		Host.click(wifi, R.id.scan_textView);
		Activity scan = Host.next(wifi);
		finishes(scan); // the one cooker found is chosen at once
		// The chosen cooker's address comes back in the "ip" extra.
		assertEquals(Host.COOKER_IP, shadowOf(scan).getResultIntent().getStringExtra("ip"));
		Host.result(wifi, scan);
		finishes(wifi);
		Host.result(main, wifi);
		assertEquals(R.drawable.wifi_on, icon(main, R.id.wifi_imageView));

		// On the second start the saved address links without a scan, so the Wi-Fi screen closes
		// by itself.
		main = Host.launch();
		wifi = wifi(main);
		finishes(wifi);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				// Java bytes are signed: 0xA2 as a byte is -94, so the first byte is masked with
				// 0xFF before it is compared with the int 0xA2.
				return !Host.cooker().getReceived().isEmpty() && (Host.cooker().getReceived().get(0)[0] & 0xFF) == 0xA2;
			}
		}));
	}

	@Test
	public void wrongPasswordOrNoCookerLeavesTheTypedAddressUnlinked() throws Exception {
		Activity wifi = wifi(Host.launch());
		Host.click(wifi, R.id.manual_textView);
		Activity manual = Host.next(wifi);
		Host.cooker().setPassword("1234");
		for (String ip : new String[] { Host.COOKER_IP, "127.0.0.2" }) {
			Host.type(manual, R.id.ip_editText, ip);
			Host.click(manual, R.id.confirm_button);
			final Dialog wait = ShadowDialog.getLatestDialog();
			assertTrue(wait instanceof ProgressDialog);
			assertTrue(Host.waitFor(new Host.Check() {
				public boolean ok() {
					return !wait.isShowing();
				}
			}));
			// After each failure the typed-address screen stays open for another try.
			assertFalse(manual.isFinishing());
		}
		assertEquals(wifi.getString(R.string.linkFailure), Host.toast());
		// Neither failed try left a message with the cooker.
		assertTrue(Host.cooker().getReceived().isEmpty());
	}

	@Test
	public void offlineThenTheConnectScreenTheHostStarts() throws Exception {
		Activity main = Host.launch();
		Activity wifi = wifi(main);
		// The offline choice is clicked by its text, not by an id.
		Host.click(wifi, wifi.getString(R.string.offline));
		assertTrue(wifi.isFinishing());
		Host.result(main, wifi);
		assertEquals(R.drawable.wifi_off, icon(main, R.id.wifi_imageView));

		// Host.build creates the connect screen directly from an intent, the way the host starts
		// it.
		Activity psw = Host.build(new Intent(main, WifipswActivity.class));
		Host.type(psw, R.id.ip_editText, Host.COOKER_IP);
		Host.click(psw, R.id.confirm_button);
		finishes(psw);
		assertEquals(R.drawable.wifi_on, icon(main, R.id.wifi_imageView));
	}
}
