/*
 * Searches the recipe book opened by RecipeBookTest.book and counts the rows under
 * button_linearLayout after each press of the find icon: one match for "stew", all three recipes
 * for an empty name, and a nofindMenu toast when nothing matches. Opening the match shows its
 * recipe screen and brings back the handler bar that the search result hid.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;

/** Job 3 of issue 9: finding a recipe by name in the recipe book. */
@RunWith(RobolectricTestRunner.class)
public class FindRecipeTest {

	@Test
	public void findListsMatchesInTheLanguageOpensOneListsAllForNoNameAndSaysWhenNoneMatch() throws Exception {
		Activity main = Host.launch();
		Activity book = RecipeBookTest.book(main);
		LinearLayout list = (LinearLayout) book.findViewById(R.id.button_linearLayout);
		Host.type(book, R.id.find_editText, "stew");
		Host.click(book, R.id.find_imageView);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("Beef stew", RecipeBookTest.text(row, R.id.name_textView));
		// A search result hides the handler bar.
		assertEquals(View.GONE, book.findViewById(R.id.handler_linearLayout).getVisibility());

		Host.click(row.findViewById(R.id.linearLayout));
		Activity recipe = Host.next(book);
		assertEquals("Beef stew", RecipeBookTest.text(recipe.getWindow().getDecorView(), R.id.title_textView));
		assertEquals(View.VISIBLE, book.findViewById(R.id.handler_linearLayout).getVisibility());
		// findViewWithTag compares by equals, so 14 boxes to an Integer and matches only a tag
		// that was set as an int.
		assertNotNull(book.getWindow().getDecorView().findViewWithTag(14));

		Host.type(book, R.id.find_editText, "");
		Host.click(book, R.id.find_imageView);
		// An empty name lists every recipe, three here.
		assertEquals(3, list.getChildCount());

		Host.type(book, R.id.find_editText, "pizza");
		Host.click(book, R.id.find_imageView);
		assertEquals(book.getString(R.string.nofindMenu), Host.toast());
	}
}
