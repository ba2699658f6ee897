/*
 * Gives the cooking tests their shared tools: the wheels of a screen, read or turned by value; the
 * start time picker; and the command frames the cooker received, read by their first byte. The
 * test itself starts Fry from the home grid within its ranges with keep-warm on. After a stop it
 * checks that the same settings come back and that Fry starts later through the A5 frame. received
 * waits for a tail of commands() and returns a fixed-length copy of the last frame, which is
 * compared with arrays made by bytes.
 */
package altefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.view.wheel.WheelView;

/** Job 1 of issue 9: a system programme from the home grid, at once and later, and its last settings. */
@RunWith(RobolectricTestRunner.class)
public class CookSystemProgrammeTest {

	/**
	 * Returns the layout's first child, so a layout whose wheel has not been built yet gives null,
	 * and wheels waits on that.
	 */
	static WheelView wheel(Activity a, int id) {
		return (WheelView) ((ViewGroup) a.findViewById(id)).getChildAt(0);
	}

	/**
	 * Reads the value shown, not the index: the current index is looked up in the adapter's items.
	 */
	static int value(Activity a, int id) {
		WheelView w = wheel(a, id);
		return w.getAdapter().getItems()[w.getCurrentItem()];
	}

	/** Turns a wheel to the item showing this value */
	static void turn(Activity a, int id, int value) {
		WheelView w = wheel(a, id);
		int[] items = w.getAdapter().getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i] == value) {
				w.setCurrentItem(i);
				Host.idle();
				return;
			}
		}
		throw new IllegalArgumentException(value + " is not on the wheel " + Arrays.toString(items));
	}

	/** The screen the app started last, once its wheels are built */
	static Activity wheels(Activity from) throws Exception {
		// The screen is taken first, and then the wait runs until its minute wheel exists, because
		// the wheels are built after the screen opens.
		final Activity a = Host.next(from);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return wheel(a, R.id.minute_linearLayout) != null;
			}
		}));
		return a;
	}

	/** The start time picker opened from this screen: turned to hour:minute and confirmed */
	static void startAt(Activity from, int hour, int minute) throws Exception {
		Activity time = wheels(from);
		turn(time, R.id.hour_linearLayout, hour);
		turn(time, R.id.minute_linearLayout, minute);
		Host.click(time, R.id.confirm_button);
		Host.result(from, time);
	}

	/**
	 * Waits until the commands the cooker received end with these (e.g. "AC AC AC A0"), returns the
	 * first bytes of the last one
	 */
	static byte[] received(final String tail, int length) throws Exception {
		assertTrue(commands(), Host.waitFor(new Host.Check() {
			public boolean ok() {
				return commands().endsWith(tail);
			}
		}));
		List<byte[]> got = Host.cooker().getReceived();
		// copyOf pads a shorter frame with zeros and cuts a longer one, so length picks how many
		// leading bytes the caller compares.
		return Arrays.copyOf(got.get(got.size() - 1), length);
	}

	/** The commands the cooker received, in order, e.g. "A2 A8 A0" */
	static String commands() {
		StringBuilder s = new StringBuilder();
		for (byte[] p : Host.cooker().getReceived()) {
			// Only the first byte is printed; Formatter prints a negative byte as unsigned, so
			// 0xA0 reads "A0".
			s.append(String.format("%02X ", p[0]));
		}
		return s.toString().trim();
	}

	static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			// Values above 127 wrap when cast, so 0xA0 is stored as −96, just as it sits in a
			// received frame.
			b[i] = (byte) v[i];
		}
		return b;
	}

	/** A start time three hours from now on the phone's clock */
	static int[] later() {
		Calendar c = Calendar.getInstance();
		// The hour wraps at midnight, so 22 h + 3 = 25 becomes 1; the minute is kept.
		return new int[] { (c.get(Calendar.HOUR_OF_DAY) + 3) % 24, c.get(Calendar.MINUTE) };
	}

	@Test
	public void gridCellStartsFryInItsRangesLaterTooAndTheLastSettingsComeBack() throws Exception {
		final Activity main = Host.linked();
		GridView grid = (GridView) main.findViewById(R.id.grid_basicmenu);
		// Position 1 of the home grid is the Fry cell, as the title check below confirms.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity fry = wheels(main);
		assertEquals("Fry", RecipeBookTest.text(fry.getWindow().getDecorView(), R.id.title_textView));
		assertEquals(View.GONE, fry.findViewById(R.id.pre_all_linearLayout).getVisibility());
		assertArrayEquals(new int[] { 100, 120, 140, 160 }, wheel(fry, R.id.temp_linearLayout).getAdapter().getItems());
		assertArrayEquals(new int[] { 0, 1 }, wheel(fry, R.id.hour_linearLayout).getAdapter().getItems());
		turn(fry, R.id.temp_linearLayout, 120);
		turn(fry, R.id.hour_linearLayout, 1);
		// The wheel is asked for index 59, yet reads 30, because at 1 hour Fry allows only 30 more
		// minutes.
		wheel(fry, R.id.minute_linearLayout).setCurrentItem(59);
		assertEquals(30, value(fry, R.id.minute_linearLayout)); // Fry lasts 90 minutes at most
		// Slides the first child of kw_linearLayout on before starting.
		Host.slide(((ViewGroup) fry.findViewById(R.id.kw_linearLayout)).getChildAt(0), true);
		Host.click(fry, R.id.confirm_button);
		// The A0 frame carries cell 1 and the turned settings: 1 h, 30 min, 120 °C.
		assertArrayEquals(bytes(0xA0, 1, 1, 30, 120, 2, 0), received("A0", 7));
		LiveStatusTest.pane(main, R.id.edit_button);
		assertEquals("Fry", LiveStatusTest.text(main, R.id.name_textView));
		assertEquals("01", LiveStatusTest.text(main, R.id.hour_textView));
		assertEquals("30", LiveStatusTest.text(main, R.id.minute_textView));
		Host.result(main, fry);

		Host.cooker().pressStop();
		LiveStatusTest.pane(main, R.id.grid_basicmenu);
		Host.clickDialog(R.id.confirm_button);
		grid = (GridView) main.findViewById(R.id.grid_basicmenu);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		fry = wheels(main);
		// Reopening Fry after the stop brings back the 1 h 30 min at 120 °C used last.
		assertEquals(1, value(fry, R.id.hour_linearLayout));
		assertEquals(30, value(fry, R.id.minute_linearLayout));
		assertEquals(120, value(fry, R.id.temp_linearLayout));
		// The timer is found by its label text rather than by an id.
		Host.click(fry, fry.getString(R.string.timer));
		int[] at = later();
		startAt(fry, at[0], at[1]);
		// The A5 frame starts with the chosen start time and then holds the same Fry settings as
		// the A0 above.
		assertArrayEquals(bytes(0xA5, at[0], at[1], 1, 1, 30, 120, 2, 0), received("A5", 9));
		LiveStatusTest.pane(main, R.id.start_textView);
		assertEquals("Fry", LiveStatusTest.text(main, R.id.name_textView));
	}
}
