package altefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.bin.MenuBin;
import altefen.server.NetworkManager;

/**
 * Job 3: export picks recipes, checks the cooker's registration and saves each on the recipes
 * server, photo included.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToServerTest {

	@Test
	public void exportSavesPickedRecipesWithPhoto() throws Exception {
		final Activity book = Screens.book("share@example.com");
		// The image is set before export, so the export reads the new path.
		MenuBin stew = Screens.stewWithPhoto(book);
		Host.click(book, R.id.export_textView);
		Activity picker = Screens.next(book);
		Screens.pickStew(picker);
		Host.result(book, picker);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return book.getString(R.string.Exportsuccessful).equals(Host.toast());
			}
		}));
		// the folder for the file copy opens as well (RecipeFilesTest); not wanted here
		Activity folder = Host.next(book);
		// The cancel button is found by its text rather than its id and clicked directly.
		Host.click(Screens.find(folder.getWindow().getDecorView(), book.getString(R.string.cancel)));

		// getFavoriteListByList returns a map whose "recipes" entry is cast, unchecked, to a list
		// of MenuBin.
		List<MenuBin> shared = (List<MenuBin>) new NetworkManager(book)
				.getFavoriteListByList("share@example.com", Screens.PASSWORD, "en").get("recipes");
		assertEquals(1, shared.size());
		assertEquals("Beef stew", shared.get(0).getName());
		assertEquals(2, shared.get(0).getType());
		// 160 is the temperature of the stew's first stage, which must come back from the server
		// unchanged.
		assertEquals(160, shared.get(0).getList().get(0).getTemp());
		InputStream photo = new URL(shared.get(0).getImage()).openStream();
		// The file on storage and the download must match byte for byte, so the photo itself was
		// uploaded and not only its path.
		assertArrayEquals(Files.readAllBytes(new File(stew.getImage()).toPath()), photo.readAllBytes());
	}

	/** Without a registered cooker the export offers the registration and sends nothing */
	@Test
	public void exportWithoutRegisteredCookerOffersRegistration() throws Exception {
		// The account is made without RegisterCooker, unlike in Screens.book, so the server knows
		// no cooker for it.
		NetworkManager server = Screens.account("nocooker@example.com");
		final Activity main = Host.linked("nocooker@example.com", Screens.PASSWORD);
		// the main screen offers it first; the user goes there and comes back
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return main.getString(R.string.mc_not_registered).equals(Host.dialog());
			}
		}));
		Host.clickDialog(R.id.confirm_button);
		assertEquals(RegisterMulticookerActivity.class.getName(), Host.started().getComponent().getClassName());
		// The recipe book is opened from main after the registration start was taken off the queue
		// by Host.started.
		final Activity book = RecipeBookTest.book(main);
		Host.click(book, R.id.export_textView);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return book.getString(R.string.mc_not_registered).equals(Host.dialog());
			}
		}));
		Host.clickDialog(R.id.confirm_button);
		assertEquals(RegisterMulticookerActivity.class.getName(), Host.started().getComponent().getClassName());
		// Zero recipes shows that the export sent nothing after the refusal.
		assertEquals(0, ((List<MenuBin>) server.getFavoriteListByList("nocooker@example.com", Screens.PASSWORD, "en").get("recipes")).size());
	}
}
