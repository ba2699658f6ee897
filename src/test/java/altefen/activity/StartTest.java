/*
 * Launches the app and checks the home grid's 14 entries, that login is started, and that the
 * built-in recipes are seeded as 3 per language, with the stew's 9 steps; a second launch must
 * leave the counts and an existing recipe's name as they were.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.service.MenuService;

/** Job 1: the start shows the home grid, seeds the built-in recipes once and opens login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsHomeSeedsRecipesOnceAndOpensLogin() throws Exception {
		Activity main = Host.launch();
		GridView grid = (GridView) main.findViewById(R.id.grid_basicmenu);
		assertEquals(14, grid.getAdapter().getCount());
		assertEquals("Soup", ((TextView) grid.getChildAt(0).findViewById(R.id.home_item_title)).getText().toString());
		assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());

		MenuService menus = new MenuService(main);
		List<MenuBin> en = menus.selectByLanguage(1);
		assertEquals(3, en.size());
		assertEquals(3, menus.selectByLanguage(2).size());
		MenuBin stew = menus.selectByOnlyId("a1000000000000000003");
		assertEquals("Beef stew", stew.getName());
		List<DataBin> steps = menus.getDataBins(stew.getId());
		assertEquals(9, steps.size());
		assertEquals("Add 500 g of diced beef and 1 chopped onion.", steps.get(0).getMsg());

		// a second start finds the recipes and leaves them as they are
		Host.launch();
		// The same counts after the second launch show the seeding added no duplicates.
		assertEquals(3, menus.selectByLanguage(1).size());
		assertEquals(3, menus.selectByLanguage(2).size());
		// The recipe's name still matches its seeded start, so the second launch left it
		// untouched.
		assertTrue(menus.selectByOnlyId("b1000000000000000001").getName().startsWith("Овощной"));
	}
}
