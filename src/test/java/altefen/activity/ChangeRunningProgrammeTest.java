/*
 * Puts a running programme on the linked main screen by sending A0 frames built by
 * DataProtocolService, as another phone would, and opens the edit screen from the status pane. The
 * first test checks the refusals: a low temperature with keep-warm, and more than three hours. It
 * then checks that an accepted change sends one AD frame and shows on the main screen. The second
 * test first sends a custom programme's steps in an AC frame and then checks the listed steps and
 * the AD that editing sends. worked polls Altefen2Service.sb, the status the app last read.
 */
package altefen.activity;

import static altefen.activity.CookSystemProgrammeTest.bytes;
import static altefen.activity.CookSystemProgrammeTest.commands;
import static altefen.activity.CookSystemProgrammeTest.received;
import static altefen.activity.CookSystemProgrammeTest.turn;
import static altefen.activity.CookSystemProgrammeTest.value;
import static altefen.activity.CookSystemProgrammeTest.wheel;
import static altefen.activity.CookSystemProgrammeTest.wheels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.service.Altefen2Service;
import altefen.service.DataProtocolService;

/** Job 6 of issue 9: changing the programme the cooker is running, a custom one by its steps. */
@RunWith(RobolectricTestRunner.class)
public class ChangeRunningProgrammeTest {

	/** Waits for the cooker's status: this programme running for so many minutes */
	static void worked(final int number, final int minutes) throws Exception {
		// Number and minutes must both match, so a status left over from an earlier programme
		// cannot satisfy the wait.
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return Altefen2Service.sb.getNumber() == number && Altefen2Service.sb.getWorkedMinutes() == minutes;
			}
		}));
	}

	@Test
	public void editChangesTimeAndTemperatureWithinTheRemainingRangeAndRefusesWhatTheCodeRefuses() throws Exception {
		final Activity main = Host.linked();
		// another phone starts Yogurt (40 °C) with keep-warm: below 73 °C the change is refused
		Host.send(DataProtocolService.getA0(LiveStatusTest.programme(5, 480, 40)));
		LiveStatusTest.pane(main, R.id.edit_button);
		Host.click(main, R.id.edit_button);
		Activity amend = wheels(main);
		assertEquals("Yogurt", LiveStatusTest.text(amend, R.id.title_textView));
		// Confirming the wheels as they opened is enough to bring the refusal for Yogurt's 40 °C.
		Host.click(amend, R.id.confirm_button);
		assertEquals(amend.getString(R.string.templowlast), Host.dialog());
		Host.clickDialog(R.id.confirm_button);
		Host.click(amend, R.id.cancel_button);

		// Cake, 60 minutes at 130 °C, 10 minutes in: 20..480 minutes less the 10 worked
		Host.send(DataProtocolService.getA0(LiveStatusTest.programme(11, 60, 130)));
		// Waiting for minute 0 first makes sure the cooker is running Cake before passMinutes
		// moves its clock on.
		worked(11, 0);
		Host.cooker().passMinutes(10);
		worked(11, 10);
		Host.click(main, R.id.edit_button);
		amend = wheels(main);
		// The wheels open at the time left: 60 − 10 worked = 50 minutes, read as 0 h and 50 min.
		assertEquals(50, value(amend, R.id.hour_linearLayout) * 60 + value(amend, R.id.minute_linearLayout));
		// Hours stop at 7 because 480 − 10 = 470 minutes are left and 7 h = 420 fits, while 8 h =
		// 480 does not.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }, wheel(amend, R.id.hour_linearLayout).getAdapter().getItems());
		// The temperature can only go from the running 130 upwards, in steps of 10, up to 160.
		assertArrayEquals(new int[] { 130, 140, 150, 160 }, wheel(amend, R.id.temp_linearLayout).getAdapter().getItems());
		turn(amend, R.id.temp_linearLayout, 150);
		turn(amend, R.id.hour_linearLayout, 3);
		Host.click(amend, R.id.confirm_button);
		assertEquals(amend.getString(R.string.morethan3hour), Host.dialog());
		Host.clickDialog(R.id.confirm_button);
		// No AD frame leaves while the three-hour dialog is shown; the amend screen stays open for
		// the next turn.
		assertFalse(commands().contains("AD"));

		turn(amend, R.id.hour_linearLayout, 0);
		// At 0 hours the minute wheel starts at 10, which is the 20-minute minimum less the 10
		// minutes already worked.
		assertEquals(10, wheel(amend, R.id.minute_linearLayout).getAdapter().getItems()[0]);
		turn(amend, R.id.minute_linearLayout, 40);
		turn(amend, R.id.hour_linearLayout, 1);
		// Turning the hour back to 1 keeps the 40 minutes just chosen, because the minute wheel is
		// rebuilt around its value.
		assertEquals(40, value(amend, R.id.minute_linearLayout));
		Host.click(amend, R.id.confirm_button);
		// The AD frame carries the programme 11 and the values turned: 1 h, 40 min, 150 °C.
		assertArrayEquals(bytes(0xAD, 11, 1, 40, 150), received("AD", 5));
		assertTrue(amend.isFinishing());
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return "40".equals(LiveStatusTest.text(main, R.id.minute_textView)) && Altefen2Service.sb.getTemp() == 150;
			}
		}));
		assertEquals("01", LiveStatusTest.text(main, R.id.hour_textView));
	}

	@Test
	public void customProgrammeShowsItsStepsAndItsFirstStepMayStayBelow73() throws Exception {
		Activity main = Host.linked();
		// another phone starts its own recipe with keep-warm: 20 minutes at 60 °C, then 30 at 95 °C
		Host.send(DataProtocolService.getACDataBin(new DataBin(1, 20, 60, 0, 0, 1), new DataBin(2, 30, 95, 0, 0, 1), new DataBin(3)));
		MenuBin mb = LiveStatusTest.programme(21, 50, 60);
		mb.setOnlyIdbytes(new byte[10]);
		Host.send(DataProtocolService.getA0(mb));
		worked(21, 0);
		final ViewGroup steps = (ViewGroup) main.findViewById(R.id.data_linearLayout).findViewById(R.id.item_linearLayout);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return "00:20".equals(RecipeBookTest.text(steps.getChildAt(0), R.id.time_textView));
			}
		}));
		// The steps list has nine rows, though only the first two steps carry times.
		assertEquals(9, steps.getChildCount());
		assertEquals("60" + main.getString(R.string.temp3), RecipeBookTest.text(steps.getChildAt(0), R.id.temp_textView));
		assertEquals("00:30", RecipeBookTest.text(steps.getChildAt(1), R.id.time_textView));
		Host.click(main, R.id.edit_button);
		Activity amend = wheels(main);
		Host.click(amend, R.id.confirm_button);
		// Confirming untouched wheels sends the first step's values (programme 21, 0 h, 20 min, 60
		// °C), accepted below 73 °C with keep-warm, unlike Yogurt above.
		assertArrayEquals(bytes(0xAD, 21, 0, 20, 60), received("AD", 5));
	}
}
