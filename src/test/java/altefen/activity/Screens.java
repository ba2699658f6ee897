package altefen.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

import altefen.Host;
import altefen.bin.MenuBin;
import altefen.help.MenuTypeHelp;
import altefen.server.NetworkManager;
import altefen.service.MenuService;

/**
 * Support for the tests of the cooker's slots and the recipe sharing: taps on what a screen
 * shows, and a user with an account on the recipes server stand-in.
 */
final class Screens {
	/** The built-in "Beef stew", a recipe of its own of type 2 */
	static final String STEW = "a1000000000000000003";
	/**
	 * The one password every account made here uses; book passes it both to the server
	 * registration and to Host.linked.
	 */
	static final String PASSWORD = "secret123";

	private Screens() {
	}

	/** Waits until the activity shows the text */
	static boolean shows(final Activity a, final String text) throws Exception {
		return Host.waitFor(new Host.Check() {
			public boolean ok() {
				return find(a.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** Waits until the activity shows the text, then taps it as a user does */
	static void tap(Activity a, String text) throws Exception {
		assertTrue("shows " + text, shows(a, text));
		View v = find(a.getWindow().getDecorView(), text);
		// the view showing it, or the nearest parent that takes the tap
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			// A list row takes item clicks through its AdapterView rather than through a click
			// listener, so the tap goes to the list with the row's position and id, and the climb
			// ends here.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int i = list.getPositionForView(v);
				list.performItemClick(v, i, list.getItemIdAtPosition(i));
				Host.idle();
				return;
			}
			v = (View) v.getParent();
		}
		// Reached when a view with a listener is found, or when the climb hits the root, which is
		// then clicked even without a listener.
		Host.click(v);
	}

	static View find(View v, String text) {
		// isShown rules out hidden views and views under hidden parents, so a text kept in a gone
		// pane cannot match; the match is exact and case-sensitive.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		// Depth-first, with children in index order, so the first match in that order wins; a
		// plain View fails the ViewGroup check and ends the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The activity the app starts from its own threads, once started */
	static Activity next(Activity from) throws Exception {
		// started(false) leaves the start intent queued and only makes sure it exists before
		// Host.next is asked for the activity.
		started(false);
		return Host.next(from);
	}

	/** Waits until the app has started an activity; takes its intent off the list if asked */
	static Intent started(boolean take) throws Exception {
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		// With take false the intent stays for a later reader and null is returned.
		return take ? Host.started() : null;
	}

	/** The category of the stew (type 2) as the pickers title it */
	static String stewCategory(Activity a) {
		// MenuTypeHelp.getString(2) yields a string resource id, which is resolved here in the
		// activity's current locale.
		return a.getString(MenuTypeHelp.getString(2));
	}

	/** In a recipe picker: opens the stew's category, ticks the stew and confirms */
	static void pickStew(Activity picker) throws Exception {
		tap(picker, stewCategory(picker));
		// The category is opened first, since the stew's row is shown only inside it.
		tap(picker, "Beef stew");
		Host.click(picker, R.id.confirm_button);
	}

	/**
	 * A user whose account on the recipes server has the cooker registered, logged in and linked;
	 * returns the recipe book opened from the main screen.
	 */
	static Activity book(String email) throws Exception {
		// The cooker's serial is built from the email, so each user set up here registers a
		// different one.
		account(email).RegisterCooker(email, PASSWORD, "MC-" + email, email, "en");
		Activity main = Host.linked(email, PASSWORD);
		return RecipeBookTest.book(main);
	}

	/** An account on the recipes server stand-in; returns the app's client of the server */
	static NetworkManager account(String email) {
		Host.recipes();
		NetworkManager server = new NetworkManager(RuntimeEnvironment.getApplication());
		server.userRegister(email, PASSWORD, PASSWORD, "Ann", "Cook", "en");
		return server;
	}

	/**
	 * The stew with its picture, which the app copied to cooker_bjx on storage (its built-in path
	 * /sdcard/cooker_bjx is that folder on a phone, not on this host)
	 */
	static MenuBin stewWithPhoto(Activity a) {
		MenuService menus = new MenuService(a);
		MenuBin stew = menus.selectByOnlyId(STEW);
		// The image path is rewritten to the copy under the storage root and saved with update, so
		// later reads of the stew see this path.
		stew.setImage(new File(Environment.getExternalStorageDirectory(), "cooker_bjx/stew.png").getAbsolutePath());
		menus.update(stew);
		return stew;
	}
}
