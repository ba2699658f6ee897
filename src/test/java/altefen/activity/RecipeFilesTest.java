/*
 * Exercises the recipe files. It exports from the recipe book and from a single recipe into a
 * folder picked or typed on external storage, and imports such files through a screen of shared
 * recipes that is backed out of, then a file list. The first test deletes the recipe and its
 * picture before importing, then compares the recreated row and picture bytes. The second
 * hand-writes a file of the stored recipe with three steps and checks the import updates it in
 * place. The third checks that a missing folder's message names no file, then imports every file
 * in the folder at once.
 */
package altefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;

import altefen.Host;
import altefen.bin.MenuBin;
import altefen.service.MenuService;

/**
 * Job 5: export writes the picked recipes as name_id.md files to a folder chosen on storage, and
 * the import reads such files back, picture included.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeFilesTest {

	/** From the recipe book: export to a folder, then import the file on a phone without it */
	@Test
	public void bookExportWritesFileThatImportReadsBack() throws Exception {
		final Activity book = Screens.book("files@example.com");
		MenuBin stew = Screens.stewWithPhoto(book);
		// The picture's bytes are read before the export so the re-created file can be compared
		// byte for byte after the import.
		File photo = new File(stew.getImage());
		byte[] picture = Files.readAllBytes(photo.toPath());
		File folder = new File(Environment.getExternalStorageDirectory(), "Recipes");
		folder.mkdir();

		Host.click(book, R.id.export_textView);
		Activity picker = Screens.next(book);
		Screens.pickStew(picker);
		Host.result(book, picker);
		Activity chooser = Host.next(book);
		Screens.tap(chooser, "Recipes");
		Host.click(chooser, R.id.folder_confirm_button);
		Host.result(book, chooser);
		// Exported files are named after the recipe's name and id joined by "_" with ".md", and
		// the confirmation dialog begins with that name.
		final String name = "Beef stew_" + stew.getId() + ".md";
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return Host.dialog() != null && Host.dialog().startsWith(name);
			}
		}));
		Host.clickDialog(R.id.confirm_button);
		assertTrue(new File(folder, name).isFile());

		// as on a phone that has neither the recipe nor its picture
		MenuService menus = new MenuService(book);
		// Both the recipe's row and its picture file are removed, so the import has to recreate
		// both.
		menus.delete(stew.getId());
		photo.delete();
		Host.click(book, R.id.import_textView);
		Activity shared = Screens.next(book);
		shared.onBackPressed(); // nothing wanted from the server: the recipe files come next
		Host.result(book, shared);
		Activity files = Host.next(book);
		Screens.tap(files, "Recipes");
		Screens.tap(files, name);
		Host.result(book, files);
		Activity recipe = Screens.next(book);
		MenuBin back = menus.selectByOnlyId(Screens.STEW);
		// The import opens the recipe screen with the restored recipe's id as its "id" extra.
		assertEquals(back.getId(), recipe.getIntent().getIntExtra("id", -1));
		assertEquals("Beef stew", back.getName());
		assertEquals(160, menus.getDataBins(back.getId()).get(0).getTemp());
		// The picture comes back at the same path with the same bytes.
		assertArrayEquals(picture, Files.readAllBytes(photo.toPath()));
	}

	/** A file of a stored recipe with fewer steps updates the recipe in place */
	@Test
	public void importOfStoredRecipeWithThreeStepsUpdatesIt() throws Exception {
		Activity book = Screens.book("steps@example.com");
		MenuService menus = new MenuService(book);
		MenuBin stew = menus.selectByOnlyId(Screens.STEW);
		stew.setTime(50);
		// Keeps only the first three steps, changes the first step's temperature and sets the time
		// to 50 minutes, so the import's effect on each is visible.
		stew.setList(menus.getDataBins(stew.getId()).subList(0, 3));
		stew.getList().get(0).setTemp(120);
		File folder = new File(Environment.getExternalStorageDirectory(), "Recipes");
		folder.mkdir();
		// The body is the recipe's Gson JSON followed by "--", which the import accepts.
		Files.write(new File(folder, "stew.md").toPath(), (new Gson().toJson(stew) + "--").getBytes("UTF-8"));

		Host.click(book, R.id.import_textView);
		Activity shared = Screens.next(book);
		shared.onBackPressed();
		Host.result(book, shared);
		Activity files = Host.next(book);
		Screens.tap(files, "Recipes");
		Screens.tap(files, "stew.md");
		Host.result(book, files);
		Activity recipe = Screens.next(book);
		MenuBin back = menus.selectByOnlyId(Screens.STEW);
		assertEquals(stew.getId(), recipe.getIntent().getIntExtra("id", -1));
		assertEquals(50, back.getTime());
		assertEquals(120, menus.getDataBins(back.getId()).get(0).getTemp());
		// The recipe keeps the same id, takes the new time and first-step temperature, and still
		// has 9 steps after a file with three.
		assertEquals(9, menus.getDataBins(back.getId()).size());
	}

	/** One recipe's own export writes a file in the form that the import reads */
	@Test
	public void recipeExportWritesFileThatImportReads() throws Exception {
		Activity book = Screens.book("file@example.com");
		Host.type(book, R.id.find_editText, "soup");
		Host.click(book, R.id.find_imageView);
		Screens.tap(book, "Vegetable soup");
		Activity recipe = Host.next(book);
		int id = recipe.getIntent().getIntExtra("id", -1);
		final String name = "Vegetable soup_" + id + ".md";
		// a folder typed that is not there: the message names no file
		Host.click(recipe, R.id.export_textView);
		Activity chooser = Screens.next(recipe);
		// A typed path to a folder that does not exist; the export's message ends with that path.
		Host.type(chooser, R.id.filePath, new File(Environment.getExternalStorageDirectory(), "Gone").getPath());
		Host.click(chooser, R.id.folder_confirm_button);
		Host.result(recipe, chooser);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return Host.dialog() != null && Host.dialog().endsWith("Gone");
			}
		}));
		// The failure message must not contain the file name, so no file is reported as written.
		assertFalse(Host.dialog().contains(name));
		Host.clickDialog(R.id.confirm_button);

		Host.click(recipe, R.id.export_textView);
		chooser = Screens.next(recipe);
		// Confirming without typing exports to the chooser's preselected folder.
		Host.click(chooser, R.id.folder_confirm_button);
		Host.result(recipe, chooser);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return Host.dialog() != null && Host.dialog().startsWith(name);
			}
		}));
		Host.clickDialog(R.id.confirm_button);
		Host.result(book, recipe);

		MenuService menus = new MenuService(book);
		menus.delete(id);
		Host.click(book, R.id.import_textView);
		Activity shared = Screens.next(book);
		shared.onBackPressed();
		Host.result(book, shared);
		Activity files = Host.next(book);
		// all_menu_button imports every file in the list, so no single file is tapped.
		Host.click(files, R.id.all_menu_button);
		Host.result(book, files);
		Activity back = Screens.next(book);
		// The recipe is looked up by the id the opened screen received, because deleting it and
		// importing it back gave it a new row.
		MenuBin soup = menus.selectById(back.getIntent().getIntExtra("id", -1));
		assertEquals("Vegetable soup", soup.getName());
		assertEquals(9, soup.getList().size());
	}
}
