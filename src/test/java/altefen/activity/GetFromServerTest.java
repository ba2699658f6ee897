/*
 * Uploads a recipe with NetworkManager.saveRecipe under the account Screens.book logged in, as
 * from another phone, then imports it through the list screen. The local copy is checked through
 * MenuService: one row, nine steps, 160 °C in the first step, and a photo file with the same
 * bytes. Back on the list, the row is ticked, and tapping the tick again adds no second copy.
 */
package altefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.bin.MenuBin;
import altefen.server.NetworkManager;
import altefen.service.MenuService;

/**
 * Job 4: import fetches the account's shared recipes and their photos, lists them by category;
 * a recipe opened from the list is saved locally once and then shows as imported.
 */
@RunWith(RobolectricTestRunner.class)
public class GetFromServerTest {

	@Test
	public void importSavesSharedRecipeOnce() throws Exception {
		Activity book = Screens.book("get@example.com");
		// shared earlier, from another phone
		MenuService menus = new MenuService(book);
		// A stew with a photo file; its steps are attached so the upload carries them, and a new
		// name keeps it apart from the built-in stew.
		MenuBin shared = Screens.stewWithPhoto(book);
		shared.setList(menus.getDataBins(shared.getId()));
		shared.setName("Shared stew");
		new NetworkManager(book).saveRecipe("get@example.com", Screens.PASSWORD, shared, "en");

		Host.click(book, R.id.import_textView);
		Activity list = Screens.next(book);
		Screens.tap(list, Screens.stewCategory(list));
		Screens.tap(list, "Shared stew");
		final Activity recipe = Host.next(list);
		// The opened recipe shows its first step's 15 minutes as 00:15.
		assertTrue(Screens.shows(recipe, "00:15"));
		Screens.tap(recipe, book.getString(R.string.import3));
		// The save runs after the tap, so the test polls for the imported marker.
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return recipe.findViewById(R.id.linear_imported).getVisibility() == View.VISIBLE;
			}
		}));
		List<MenuBin> local = menus.selectByName("Shared stew");
		assertEquals(1, local.size());
		assertEquals(9, menus.getDataBins(local.get(0).getId()).size());
		assertEquals(160, menus.getDataBins(local.get(0).getId()).get(0).getTemp());
		// The local photo is a byte-for-byte copy of the uploaded one.
		assertArrayEquals(Files.readAllBytes(new File(shared.getImage()).toPath()),
				Files.readAllBytes(new File(local.get(0).getImage()).toPath()));

		recipe.onBackPressed();
		// Going back hands the recipe's result to the list, which then shows it as imported.
		Host.result(list, recipe);
		CheckBox imported = (CheckBox) list.findViewById(R.id.download_textView);
		assertTrue(imported.isChecked());
		Host.click(imported); // once imported, a tap keeps it as it is
		assertTrue(imported.isChecked());
		assertEquals(1, menus.selectByName("Shared stew").size());
	}
}
