package altefen.activity;

import static altefen.activity.LiveStatusTest.pane;
import static altefen.activity.LiveStatusTest.programme;
import static altefen.activity.LiveStatusTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.bin.MenuBin;
import altefen.service.DataProtocolService;

/** Job 4: stop after a confirmation, keep warm from home and from the cooking screen's switch. */
@RunWith(RobolectricTestRunner.class)
public class StopKeepWarmTest {

	static byte[] last() {
		List<byte[]> r = Host.cooker().getReceived();
		// Throws IndexOutOfBoundsException on an empty list, so it is used only after a frame has
		// been sent.
		return r.get(r.size() - 1);
	}

	static void cookerStatus(final int status) throws Exception {
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				// Byte 1 of the status is the state compared; this test expects 2 after start and
				// 0 after stop.
				return Host.cooker().getStatus()[1] == status;
			}
		}));
	}

	@Test
	public void stopAsksFirstAndKeepWarmFollowsTheSwitch() throws Exception {
		Activity main = Host.linked();
		Host.click(main, R.id.button_linearLayout);
		pane(main, R.id.endTime_textView);
		assertEquals(0xA1, last()[0] & 0xFF);
		cookerStatus(2);

		Host.click(main, R.id.cancel_button);
		assertEquals(main.getString(R.string.cwbcy), Host.dialog());
		// The count taken before cancelling proves that the cancel sent nothing.
		int sent = Host.cooker().getReceived().size();
		Host.clickDialog(R.id.cancel_button);
		assertEquals(null, Host.dialog());
		assertEquals(sent, Host.cooker().getReceived().size());
		Host.click(main, R.id.cancel_button);
		Host.clickDialog(R.id.confirm_button);
		pane(main, R.id.grid_basicmenu);
		assertEquals(0xA7, last()[0] & 0xFF);
		cookerStatus(0);

		// keep warm after the programme: the switch sends A1 with the flag
		MenuBin soup = programme(0, 30, 97);
		// Keep warm is 0 when the programme is sent, so the switch has something to turn on.
		soup.setKw(0);
		Host.send(DataProtocolService.getA0(soup));
		pane(main, R.id.edit_button);
		View kw = ((LinearLayout) main.findViewById(R.id.kw_linearLayout)).getChildAt(0);
		Host.slide(kw, true);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				// Byte 3 of the A1 frame carries the flag, and the bit with value 4 in status byte
				// 16 must be set as well.
				return (last()[0] & 0xFF) == 0xA1 && last()[3] == 1 && (Host.cooker().getStatus()[16] & 4) != 0;
			}
		}));

		// refused while the cooker is below 73 degrees
		MenuBin soaking = programme(7, 60, 60);
		soaking.setKw(0);
		Host.send(DataProtocolService.getA0(soaking));
		// A final copy of main, for use inside the anonymous Check.
		final Activity m = main;
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return text(m, R.id.name_textView).equals("Soaking");
			}
		}));
		sent = Host.cooker().getReceived().size();
		Host.slide(kw, true);
		assertEquals(main.getString(R.string.templowlast), Host.dialog());
		// An unchanged count shows that the refusal sent nothing to the cooker.
		assertEquals(sent, Host.cooker().getReceived().size());
	}
}
