/*
 * Stores a recipe in cooker slot 1 through StoreInCookerTest and waits until the cooker holds a
 * slot. It then uploads from the recipe book and expects a success toast, the recipe marked as
 * uploaded and a MenuOneTypeActivity listing it. Finally it opens the slot screen through the
 * download picker and expects that screen to name the same recipe.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.service.MenuService;

/**
 * Job 2: upload reads the cooker's slots (AA; B3, B2 per slot, B4 AA), saves them and lists them;
 * the slot screen shows the same slots.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCookerSlotsTest {

	@Test
	public void uploadSavesAndListsTheCookerSlots() throws Exception {
		Activity main = Host.linked();
		final Activity book = RecipeBookTest.book(main);
		// The slots are filled asynchronously, so the upload would read an empty cooker unless the
		// test waits for getSlots() to be non-empty.
		StoreInCookerTest.store(book, 1);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return !Host.cooker().getSlots().isEmpty();
			}
		}));

		Host.click(book, R.id.upload_textView);
		final Activity list = Screens.next(book);
		assertEquals(book.getString(R.string.uploadsuccessful), Host.toast());
		// After the upload the stored recipe's isUpload flag reads 1.
		assertEquals(1, new MenuService(book).selectByOnlyId(Screens.STEW).getIsUpload());
		assertEquals(MenuOneTypeActivity.class, list.getClass());
		assertTrue(Screens.shows(list, "Beef stew"));
		Host.result(book, list);

		Host.click(book, R.id.download_textView);
		Activity picker = Host.next(book);
		Screens.pickStew(picker);
		final Activity slots = Host.next(picker);
		// The slot screen fills textView1 only after reading the cooker, so the check polls for
		// the recipe's name.
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return "Beef stew".equals(((TextView) slots.findViewById(R.id.textView1)).getText().toString());
			}
		}));
		assertEquals(book.getString(R.string.Norecipes), ((TextView) slots.findViewById(R.id.textView2)).getText().toString());
	}
}
