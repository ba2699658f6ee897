/*
 * Starts stored recipes later from two places, the recipe's own screen and the timer screen, and
 * checks the A5 frames the cooker receives. The timer screen's picker searches and chooses a
 * recipe, and when opened again it starts with nothing chosen. A start while another phone is
 * cooking is refused and keeps the timer screen open, so the start succeeds once the cooker is
 * stopped. A second test saves a three-step recipe directly and checks that the steps sent are
 * padded to nine. stop resets the cooker between starts.
 */
package altefen.activity;

import static altefen.activity.CookSystemProgrammeTest.bytes;
import static altefen.activity.CookSystemProgrammeTest.later;
import static altefen.activity.CookSystemProgrammeTest.received;
import static altefen.activity.CookSystemProgrammeTest.startAt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.service.DataProtocolService;
import altefen.service.MenuService;

/** Job 5 of issue 9: cooking a stored recipe later, from the recipe and from the timer screen, which stays when the cooker is busy. */
@RunWith(RobolectricTestRunner.class)
public class CookStoredRecipeLaterTest {

	/** Stops the delayed start on the cooker and waits for the home grid */
	static void stop(Activity main) throws Exception {
		// A dialog appears once the stop shows on the main screen; confirming it clears the way
		// for later clicks.
		Host.cooker().pressStop();
		LiveStatusTest.pane(main, R.id.grid_basicmenu);
		Host.clickDialog(R.id.confirm_button);
	}

	@Test
	public void storedRecipeStartsLaterFromItsScreenAndFromTheTimerScreen() throws Exception {
		Activity main = Host.linked();
		Activity soup = CookStoredRecipeTest.recipe(main, 0);
		Host.click(soup, R.id.timer_textView);
		int[] at = later();
		startAt(soup, at[0], at[1]);
		// A8 goes before A5, and A5 begins with the start hour and minute taken from later().
		assertArrayEquals(bytes(0xA5, at[0], at[1], 0, 1, 0, 97, 2, 0), received("A8 A5", 9)); // a system programme has no stages
		LiveStatusTest.pane(main, R.id.start_textView);
		assertEquals("Soup", LiveStatusTest.text(main, R.id.name_textView));
		stop(main);

		Host.click(main, R.id.button_1_linearLayout);
		Activity timer = Host.next(main);
		// The click goes to the row holding the name label, not to the label itself.
		Host.click((View) timer.findViewById(R.id.name_textView).getParent()); // the recipe row
		final Activity select = Host.next(timer);
		// The picker fills its list after opening, so the search below must wait until it has
		// rows.
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return ((ViewGroup) select.findViewById(R.id.diy_item_linearLayout)).getChildCount() > 0;
			}
		}));
		Host.type(select, R.id.find_editText, "stew");
		Host.click(select, R.id.find_imageView);
		// The first search result is opened and Beef stew then chosen by its text.
		Host.click(((ViewGroup) select.findViewById(R.id.find_linearLayout)).getChildAt(0));
		Host.click(select, "Beef stew");
		Host.click(select, R.id.confirm_button);
		Host.result(timer, select);
		assertEquals("Beef stew", LiveStatusTest.text(timer, R.id.name_value_textView));
		// The chosen recipe shows nine step rows on the timer screen.
		assertEquals(9, ((ViewGroup) timer.findViewById(R.id.item_linearLayout)).getChildCount());
		// the picker opened again starts with nothing chosen
		Host.click((View) timer.findViewById(R.id.name_textView).getParent());
		Activity again = Host.next(timer);
		Host.click(again, R.id.confirm_button);
		assertEquals(timer.getString(R.string.nochosen), Host.dialog());
		// Confirming with nothing chosen only warns, and the picker stays open.
		assertFalse(again.isFinishing());
		// while another phone cooks, the start is refused and the screen stays
		Host.send(DataProtocolService.getA0(LiveStatusTest.programme(0, 30, 97)));
		LiveStatusTest.pane(main, R.id.edit_button);
		Host.click(timer, R.id.confirm_button);
		startAt(timer, at[0], at[1]);
		assertEquals(timer.getString(R.string.cancelJob), Host.dialog());
		Host.clickDialog(R.id.confirm_button);
		assertFalse(timer.isFinishing());
		stop(main);
		Host.click(timer, R.id.confirm_button);
		startAt(timer, at[0], at[1]);
		// A stored recipe's steps go out as three AC frames before A5; the A5 begins with the
		// start time and then Beef stew's settings.
		assertArrayEquals(bytes(0xA5, at[0], at[1], 21, 1, 35, 110, 3, 0, 0xA1), received("AC AC AC A5", 10));
		assertTrue(timer.isFinishing());
		LiveStatusTest.pane(main, R.id.start_textView);
		assertEquals("Beef stew", LiveStatusTest.text(main, R.id.name_textView));
	}

	@Test
	public void recipeWithFewerThanNineStepsIsPaddedToNine() throws Exception {
		// The recipe is saved straight through MenuService, so only three steps exist before the
		// start.
		Activity main = Host.linked();
		// a recipe of three steps, stored as an import from the recipes server stores it
		MenuBin mb = new MenuBin(21, "", "Quick rice", 0, 100, 30, 3, "", 0);
		mb.setLanguage(1);
		mb.setOnlyId("");
		List<DataBin> steps = new ArrayList<DataBin>();
		for (int i = 1; i <= 3; i++) {
			steps.add(new DataBin(i, 10, 100, 0, 0, 1));
		}
		mb.setList(steps);
		new MenuService(main).SaveMenu(mb, 0);
		Activity rice = CookStoredRecipeTest.recipe(main, 3);
		Host.click(rice, R.id.timer_textView);
		int[] at = later();
		startAt(rice, at[0], at[1]);
		// The length 1 is used only to wait for the A8, three AC and A5 frames; the frames
		// themselves are read below.
		received("A8 AC AC AC A5", 1);
		List<byte[]> got = Host.cooker().getReceived();
		// The second-to-last frame is the third AC, and it holds steps 7, 8 and 9 as a number
		// followed by four zeros: three steps per AC times three frames gives the nine.
		assertArrayEquals(bytes(0xAC, 7, 0, 0, 0, 0, 8, 0, 0, 0, 0, 9, 0, 0, 0, 0), got.get(got.size() - 2));
	}
}
