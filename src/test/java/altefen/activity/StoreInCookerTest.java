package altefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import altefen.Host;
import altefen.bin.MenuBin;
import altefen.service.MenuService;
import standin.Cooker;

/**
 * Job 1: recipes stored in the cooker's slots, from the recipe book (picker, then slot) or from
 * one recipe; the 8 s timeout when the cooker does not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreInCookerTest {

	/** Book download of one recipe into slot 1: AC, AC, AC, A9, each after the cooker's ack */
	@Test
	public void bookDownloadStoresRecipeInChosenSlot() throws Exception {
		Activity main = Host.linked();
		Activity book = RecipeBookTest.book(main);
		store(book, 1);
		// the closed slots screen no longer hears the slot readouts
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.getBroadcastReceiver() instanceof DownloadSelectActivity.MyBroadcast);
		}
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return book.getString(R.string.downloadOk).equals(Host.toast());
			}
		}));
		List<byte[]> sent = Host.cooker().getReceived();
		int n = sent.size();
		// The last four frames are n-4 to n-1: the loop covers the three AC frames, and index n-1
		// must be A9; with n = 10, i runs 6, 7, 8.
		for (int i = n - 4; i < n - 1; i++) {
			assertEquals(0xAC, sent.get(i)[0] & 0xFF);
		}
		assertEquals(0xA9, sent.get(n - 1)[0] & 0xFF);
		Cooker.Slot slot = Host.cooker().getSlots().get(1);
		MenuBin stew = new MenuService(main).selectByOnlyId(Screens.STEW);
		// The slot keeps the recipe's id bytes, which must equal those of the stew stored in the
		// app.
		assertArrayEquals(stew.getOnlyIdbytes(), slot.onlyId);
		assertEquals(2, slot.type);
		// the first stage: step 1, 15 min at 160 degrees
		assertEquals(15, slot.stages.get(0)[3]);
		// Masked because 160 does not fit a signed byte: it is stored as -96, and & 0xFF gives
		// back 160.
		assertEquals(160, slot.stages.get(0)[4] & 0xFF);
	}

	/** One recipe's download while the cooker is gone: "download failed" after 8 s */
	@Test
	public void recipeDownloadWithoutAnswerFailsAfter8s() throws Exception {
		Activity main = Host.linked();
		Activity book = RecipeBookTest.book(main);
		// Searching narrows the book so that the stew's row is shown for the tap.
		Host.type(book, R.id.find_editText, "Beef");
		Host.click(book, R.id.find_imageView);
		Screens.tap(book, "Beef stew");
		Activity recipe = Host.next(book);
		Host.click(recipe, R.id.download_textView);
		Activity slots = Host.next(recipe);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return !ShadowDialog.getLatestDialog().isShowing(); // the slots are read
			}
		}));
		Screens.tap(slots, "1");
		// the cooker stops answering while the slot is chosen (its side of the link is cut; the
		// app gives up on the link only after some 30 s of retries)
		Host.cooker().reset();
		Screens.tap(slots, recipe.getString(R.string.confirm));
		Host.result(recipe, slots);
		// Taken right after the result, when the latest dialog is the wait dialog of the download.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Advancing the main looper by 8 s runs the timeout's delayed work without any real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertFalse(wait.isShowing());
		assertEquals(recipe.getString(R.string.downloadfailed), Host.toast());
		assertTrue(Host.cooker().getSlots().isEmpty());
	}

	/** A recipe found by name in the picker opens in its category to be ticked */
	@Test
	public void pickerFindsRecipeWithoutStepList() throws Exception {
		Activity main = Host.linked();
		Activity book = RecipeBookTest.book(main);
		Host.click(book, R.id.download_textView);
		Activity picker = Host.next(book);
		Host.type(picker, R.id.find_editText, "soup");
		Host.click(picker, R.id.find_imageView);
		Screens.tap(picker, "Vegetable soup");
		// The first tap, on the search hit, opens its category; the second, on the same name
		// there, ticks it.
		Screens.tap(picker, "Vegetable soup");
		Host.click(picker, R.id.confirm_button);
		assertEquals(DownloadSelectActivity.class.getName(), Host.started().getComponent().getClassName());
	}

	/**
	 * From the recipe book: download, the stew ticked in the picker, the slot chosen; leaves the
	 * book waiting for the cooker
	 */
	static void store(Activity book, int slot) throws Exception {
		Host.click(book, R.id.download_textView);
		Activity picker = Host.next(book);
		Screens.pickStew(picker);
		Activity slots = Host.next(picker);
		// Slots show their numbers as text, so the chosen slot is tapped by its number.
		Screens.tap(slots, "" + slot);
		Screens.tap(slots, book.getString(R.string.confirm));
		// Results are handed back innermost first: from slots to picker, then from picker to book.
		Host.result(picker, slots);
		Host.result(book, picker);
	}
}
