/*
 * Drives a linked main screen with the cooker's status frames and checks which pane it shows and
 * what that pane's text and icons read. The helpers read a TextView's text, read the resource an
 * ImageView's drawable came from, and poll until a view of the wanted pane exists; programme
 * builds the MenuBin that NoticeTest also sends. The first test depends on order: each step starts
 * from the state the one before it left. It goes from the lid icon to a delayed-start timer, then
 * cooking, keep warm once time has passed, and finally an error alert. The second test makes the
 * cooker drop the link and follows the lost-connection dialog to the Wi-Fi screen.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.bin.MenuBin;
import altefen.bin.TimerBin;
import altefen.service.DataProtocolService;

/** Job 3: the cooker's status frames switch and fill the main screen's panes. */
@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {

	/**
	 * Casts without checking, so the id must belong to a TextView on the pane now shown; call it
	 * only after pane() has seen that pane.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int icon(Activity a, int id) {
		// Robolectric's drawable shadow records the resource id it was built from, so icons can be
		// compared with R.drawable constants instead of with bitmaps.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Waits until the pane with this view is the one the main screen shows */
	static void pane(final Activity main, final int id) throws Exception {
		// findViewById stays null until the main screen swaps in the pane that holds this id, so
		// its presence marks the switch.
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return main.findViewById(id) != null;
			}
		}));
	}

	static MenuBin programme(int number, int minutes, int temp) {
		MenuBin mb = new MenuBin();
		mb.setNumber(number);
		mb.setTime(minutes);
		mb.setTemp(temp);
		// Every programme the tests send uses 1 for kw; only number, minutes and temperature vary.
		mb.setKw(1);
		return mb;
	}

	@Test
	public void statusFramesSwitchHomeTimerCookingAndKeepWarm() throws Exception {
		final Activity main = Host.linked();
		assertEquals(R.drawable.wifi_on, icon(main, R.id.wifi_imageView));
		assertEquals(R.drawable.locked_on, icon(main, R.id.lock_imageView));
		// Opening the lid must turn the lock icon off; the frame arrives asynchronously, so the
		// check polls.
		Host.cooker().setLidClosed(false);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return icon(main, R.id.lock_imageView) == R.drawable.locked_off;
			}
		}));
		// Closed again so the frames that follow start from a closed lid.
		Host.cooker().setLidClosed(true);

		// delayed start three hours ahead
		Calendar now = Calendar.getInstance();
		// Wraps past midnight: at 22:40 the start hour is (22 + 3) % 24 = 1, so the timer reads
		// 01:40.
		int hour = (now.get(Calendar.HOUR_OF_DAY) + 3) % 24, minute = now.get(Calendar.MINUTE);
		Host.send(DataProtocolService.getA5Timer(new TimerBin(hour, minute, programme(2, 120, 93))));
		pane(main, R.id.start_textView);
		assertEquals("Stew", text(main, R.id.name_textView));
		assertEquals(String.format("%02d:%02d", hour, minute), text(main, R.id.time_textView));
		// The remaining time sits in separate hour and minute fields and is joined here for a
		// single comparison.
		String left = text(main, R.id.hour_textView) + ":" + text(main, R.id.minute_textView);
		assertTrue(left, left.equals("03:00") || left.equals("02:59")); // the minute may turn meanwhile

		// cooking: another phone starts the soup programme
		Host.send(DataProtocolService.getA0(programme(0, 30, 97)));
		// edit_button exists only on the cooking pane, so waiting for it proves the switch away
		// from the timer pane.
		pane(main, R.id.edit_button);
		assertEquals("Soup", text(main, R.id.name_textView));
		assertEquals("00", text(main, R.id.hour_textView));
		assertEquals("30", text(main, R.id.minute_textView));
		LinearLayout steps = (LinearLayout) main.findViewById(R.id.item_linearLayout);
		// A single-step programme gives exactly one step row, and that row shows the programme's
		// temperature.
		assertEquals(1, steps.getChildCount());
		assertEquals("97°C", ((TextView) steps.getChildAt(0).findViewById(R.id.temp_textView)).getText().toString());
		// a status with bytes that its frame escapes (112 °C is 70h) shows too
		Host.send(DataProtocolService.getA0(programme(0, 30, 112)));
		// The second frame only updates the pane already shown, so pane() cannot detect it; the
		// check polls the step's text instead.
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				LinearLayout steps = (LinearLayout) main.findViewById(R.id.item_linearLayout);
				return "112°C".equals(((TextView) steps.getChildAt(0).findViewById(R.id.temp_textView)).getText().toString());
			}
		}));

		// the programme ends and keeps warm
		Host.cooker().passMinutes(32);
		// Passing 32 minutes outlasts the 30-minute programme, so the cooker ends it and the
		// keep-warm pane appears together with the finish dialog.
		pane(main, R.id.endTime_textView);
		assertEquals("Cooking is finished.", Host.dialog());
		Host.clickDialog(R.id.confirm_button);
		// These values are read after the finish dialog is dismissed; the link icon stays on
		// throughout.
		assertEquals("73", text(main, R.id.temp_textView));
		assertEquals("00", text(main, R.id.hour_textView));
		assertEquals(R.drawable.wifi_on, icon(main, R.id.wifi_imageView));

		// an error code shows its alert
		Host.cooker().setError(1);
		// Error code 1 must raise the alert whose text is the ERR1 string.
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return main.getString(R.string.ERR1).equals(Host.dialog());
			}
		}));
	}

	@Test
	public void lostLinkShowsItsDialogAndOpensWifi() throws Exception {
		final Activity main = Host.linked();
		Host.cooker().reset(); // the cooker drops the link and no longer takes the app's password
		Host.cooker().setPassword("1234");
		// t measures how long the app takes to notice the lost link; the time is only printed and
		// never asserted.
		long t = System.currentTimeMillis();
		// Waits up to 240000 ms, far beyond the default wait, because noticing the lost link takes
		// the app a long time.
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return main.getString(R.string.lostconnection).equals(Host.dialog());
			}
		}, 240000));
		System.out.println("LOST after " + (System.currentTimeMillis() - t));
		Host.clickDialog(R.id.confirm_button);
		// Confirming the dialog starts WifiActivity, and the link icon on the main screen has
		// switched off.
		assertEquals(WifiActivity.class.getName(), Host.started().getComponent().getClassName());
		assertEquals(R.drawable.wifi_off, icon(main, R.id.wifi_imageView));
	}
}
