package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.service.Altefen2Service;
import altefen.service.MenuService;
import standin.Cooker;

/**
 * Issue 10, job 2: a new recipe saved and cooked at once (its three stage frames AC, then A0), and
 * one saved and cooked later at the chosen time (AC three times, then A5).
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAndCookTest {

	@Test
	public void saveAndCookNowAndLater() throws Exception {
		Activity main = Host.linked();
		final Cooker cooker = Host.cooker();
		Activity diy = Diy.recipe(main, "Milk rice", 0);
		Host.click(diy, R.id.confirm_button);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				// Also waits for Altefen2Service.itemType to become 1, the value the stop phase
				// later waits to see return to 0.
				return commands(cooker).size() == 4 && Altefen2Service.itemType == 1;
			}
		}));
		assertEquals("[AC, AC, AC, A0]", commands(cooker).toString());
		// Index 0 is the first AC frame, the one for stage 1; byte 0 holds the command, and the
		// bytes after it are checked one by one.
		byte[] stages = frames(cooker, 0xAC).get(0);
		// stage 1: 0 h 5 min at 0 degrees
		assertEquals(1, stages[1]);
		assertEquals(0, stages[2]);
		assertEquals(5, stages[3]);
		assertEquals(0, stages[4]);
		assertTrue(diy.isFinishing());

		cooker.pressStop();
		// Waiting for itemType 0 lets the second recipe start on a stopped cooker; this wait's
		// result is not asserted.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return Altefen2Service.itemType == 0;
			}
		});
		diy = Diy.recipe(main, "Milk rice for breakfast", 1);
		Host.click(diy, R.id.timer_button);
		final Activity time = Host.next(diy);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return Diy.wheel(time, R.id.hour_linearLayout) != null;
			}
		});
		// The time screen is confirmed with its wheels as they open, so the default time is what
		// gets sent.
		Host.click(time, R.id.confirm_button);
		Host.result(diy, time);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				// 8 is the first four frames plus three AC and one A5 for the timed start.
				return commands(cooker).size() == 8;
			}
		}));
		assertEquals("[AC, AC, AC, A0, AC, AC, AC, A5]", commands(cooker).toString());
		assertTrue(diy.isFinishing());
		MenuService menus = new MenuService(main);
		assertEquals(1, menus.selectBySameName("Milk rice").size());
		assertEquals(1, menus.selectBySameName("Milk rice for breakfast").size());
	}

	/** The start and stage commands the cooker received, in order */
	private static List<String> commands(Cooker cooker) {
		List<String> c = new ArrayList<String>();
		for (byte[] p : cooker.getReceived()) {
			// Masked to 0..255 because bytes are signed: 0xAC read as a byte is -84 and would
			// never equal the int 0xAC.
			int cmd = p[0] & 0xFF;
			if (cmd == 0xAC || cmd == 0xA0 || cmd == 0xA5) {
				// %02X gives two upper-case hex digits, so 0xA0 becomes "A0", as the expected
				// strings spell it.
				c.add(String.format("%02X", cmd));
			}
		}
		return c;
	}

	private static List<byte[]> frames(Cooker cooker, int cmd) {
		List<byte[]> f = new ArrayList<byte[]>();
		for (byte[] p : cooker.getReceived()) {
			if ((p[0] & 0xFF) == cmd) {
				f.add(p);
			}
		}
		return f;
	}
}
