/*
 * Walks the recipe book from the main screen: all 15 category buttons, one category's grid, a
 * recipe's title, method dialog and second step, then a long click that deletes it. book() is a
 * shared helper that waits until the last category button is built. The second test opens the
 * Wi-Fi screen and a recipe, links through a scan, and checks that the recipe screen is still open
 * afterwards.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import altefen.Host;
import altefen.service.MenuService;

/** Job 2 of issue 9: the recipe book, one category's recipes, a recipe, its method and a step, deleting it; both stay open through a link. */
@RunWith(RobolectricTestRunner.class)
public class RecipeBookTest {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The recipe book opened from the main screen, its 15 category buttons built */
	static Activity book(Activity main) throws Exception {
		Host.click(main, R.id.menu_textView);
		final Activity book = Host.next(main);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				// The category buttons are tagged 0 to 14, so tag 14 appearing means all 15 have
				// been built.
				return book.getWindow().getDecorView().findViewWithTag(14) != null;
			}
		});
		return book;
	}

	@Test
	public void categoryListsItsRecipesOpensOneWithMethodAndStepThenDeletesIt() throws Exception {
		Activity main = Host.launch();
		Activity book = book(main);
		View all = book.getWindow().getDecorView();
		for (int i = 0; i < 15; i++) {
			assertNotNull(all.findViewWithTag(i));
		}
		// The button tagged 2 opens a category screen whose grid fills asynchronously, hence the
		// wait below.
		Host.click(all.findViewWithTag(2));
		Activity type = Host.next(book);
		final LinearLayout grid = (LinearLayout) type.findViewById(R.id.item_linearLayout);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return grid.getChildCount() > 0;
			}
		});
		// the English stew only: its Russian twin has the same type
		assertEquals(1, grid.getChildCount());
		// Each grid child is a row of recipe cells; this row holds a single cell.
		ViewGroup row = (ViewGroup) grid.getChildAt(0);
		assertEquals(1, row.getChildCount());
		assertEquals("Beef stew", text(row.getChildAt(0), R.id.textView));

		Host.click(row.getChildAt(0).findViewById(R.id.imageView));
		Activity recipe = Host.next(type);
		assertEquals("Beef stew", text(recipe.getWindow().getDecorView(), R.id.title_textView));
		Host.click(recipe, R.id.help_textView);
		assertEquals(recipe.getString(R.string.method), Host.dialog());
		// The method dialog's editText holds the recipe's method text.
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.editText).startsWith("A recipe of your own in three steps"));
		ShadowDialog.getLatestDialog().dismiss();

		// Steps are listed in order, so index 1 is the second step; it shows a time of 01:00.
		View step2 = ((ViewGroup) recipe.findViewById(R.id.item_linearLayout)).getChildAt(1);
		assertEquals("01:00", text(step2, R.id.time_textView));
		Host.click(step2);
		Activity step = Host.next(recipe);
		View s = step.getWindow().getDecorView();
		assertEquals(step.getString(R.string.step) + " 2", text(s, R.id.title_textView));
		// The temperature is the value followed by the temp3 unit string.
		assertEquals("110" + step.getString(R.string.temp3), text(s, R.id.temp_value_textView));
		assertTrue(((CheckBox) s.findViewById(R.id.pre_checkBox)).isChecked());
		assertEquals("Add 2 diced carrots and 500 ml of water.", text(s, R.id.notification_value_textView));

		// Backing out of the recipe and returning its result makes the category screen reload its
		// grid, so the test waits for the grid to refill before it takes the cell.
		recipe.onBackPressed();
		Host.result(type, recipe);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return grid.getChildCount() > 0;
			}
		});
		View cell = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
		// A long click on the picture reveals the cell's imageButton, which deletes the recipe;
		// Host.idle lets the view update first.
		assertTrue(cell.findViewById(R.id.imageView).performLongClick());
		Host.idle();
		Host.click(cell.findViewById(R.id.imageButton));
		assertEquals(0, grid.getChildCount());
		MenuService menus = new MenuService(main);
		// Only the recipe with this id is deleted; its twin with the same suffix keeps its row.
		assertNull(menus.selectByOnlyId("a1000000000000000003"));
		assertNotNull(menus.selectByOnlyId("b1000000000000000003"));
	}

	@Test
	public void bookAndRecipeStayOpenWhileTheWifiScreenLinks() throws Exception {
		Activity main = Host.launch();
		Activity wifi = LinkTest.wifi(main);
		Activity recipe = CookStoredRecipeTest.recipe(main, 2);
		// the scan and the link send the main screen's link codes, which it broadcasts to the
		// book and the recipe
		Host.click(wifi, R.id.scan_textView);
		Activity scan = Host.next(wifi);
		LinkTest.finishes(scan);
		Host.result(wifi, scan);
		LinkTest.finishes(wifi);
		// Linking must not close the recipe screen that was opened beforehand.
		assertFalse(recipe.isFinishing());
	}
}
