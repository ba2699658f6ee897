/*
 * Starts stored recipes at once from the recipe book and checks the frames the cooker receives. A
 * system recipe sends A8 then A0. A recipe with its own steps first sends those steps as three AC
 * frames. An open lid and a busy cooker each bring a dialog before anything is sent. recipe opens
 * the first recipe of a category, and lid sets the cooker's lid and waits until the app's status
 * shows it.
 */
package altefen.activity;

import static altefen.activity.CookSystemProgrammeTest.bytes;
import static altefen.activity.CookSystemProgrammeTest.commands;
import static altefen.activity.CookSystemProgrammeTest.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.service.Altefen2Service;

/** Job 4 of issue 9: cooking a stored recipe at once. */
@RunWith(RobolectricTestRunner.class)
public class CookStoredRecipeTest {

	/** The first recipe of a category in the recipe book, opened */
	static Activity recipe(Activity main, int category) throws Exception {
		// The category is found by its view tag, and the grid fills after the type screen opens,
		// so the click waits until the grid has children.
		Activity book = RecipeBookTest.book(main);
		Host.click(book.getWindow().getDecorView().findViewWithTag(category));
		Activity type = Host.next(book);
		final LinearLayout grid = (LinearLayout) type.findViewById(R.id.item_linearLayout);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return grid.getChildCount() > 0;
			}
		}));
		Host.click(((ViewGroup) grid.getChildAt(0)).getChildAt(0).findViewById(R.id.imageView));
		return Host.next(type);
	}

	/** Waits until the main screen has the cooker's status with the lid open or closed */
	static void lid(final boolean closed) throws Exception {
		// Waits until the app's lock status reads 1 for a closed lid or 0 for an open one, so the
		// next click sees the new state.
		Host.cooker().setLidClosed(closed);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return Altefen2Service.sb.getLockStatus() == (closed ? 1 : 0);
			}
		}));
	}

	@Test
	public void systemRecipeSendsA0DiyRecipeItsStagesFirstOpenLidAndBusySay() throws Exception {
		Activity main = Host.linked();
		lid(false);
		Activity soup = recipe(main, 0);
		Host.click(soup, R.id.confirm_button);
		assertEquals(soup.getString(R.string.closelid), Host.dialog());
		// With the lid open nothing is sent; the confirm dialog is shown first.
		assertFalse(commands().contains("A0"));
		lid(true);
		// With the lid now closed, confirming the dialog sends the start.
		Host.clickDialog(R.id.confirm_button);
		assertArrayEquals(bytes(0xA0, 0, 1, 0, 97, 2, 0), received("A8 A0", 7));
		LiveStatusTest.pane(main, R.id.edit_button);
		assertEquals("Soup", LiveStatusTest.text(main, R.id.name_textView));

		Activity stew = recipe(main, 2);
		Host.click(stew, R.id.confirm_button);
		// The soup is still cooking, so the stew's start is refused with the busy dialog.
		assertEquals(stew.getString(R.string.cancelJob), Host.dialog());
		Host.clickDialog(R.id.confirm_button);
		Host.cooker().pressStop();
		LiveStatusTest.pane(main, R.id.grid_basicmenu);
		Host.clickDialog(R.id.confirm_button);

		Host.click(stew, R.id.confirm_button);
		byte[] a0 = received("A0 AC AC AC A0", 17);
		List<byte[]> got = Host.cooker().getReceived();
		// the first three steps, each step: number, hours, minutes, temperature, pressure
		assertArrayEquals(bytes(0xAC, 1, 0, 15, 160, 0, 2, 1, 0, 110, 1, 3, 0, 20, 93, 0), got.get(got.size() - 4));
		// Beef stew's A0 carries 21 and its settings, and its last byte, 3, is compared too.
		assertArrayEquals(bytes(0xA0, 21, 1, 35, 110, 3, 0, 0xA1, 0, 0, 0, 0, 0, 0, 0, 0, 3), a0);
		LiveStatusTest.pane(main, R.id.edit_button);
		assertEquals("Beef stew", LiveStatusTest.text(main, R.id.name_textView));
	}
}
