/*
 * Creates an account, registers a cooker under it through NetworkManager, logs in and links that
 * cooker by scan, then renames it from the settings screen. The recipes server's record for the
 * chip must hold the typed name, and the reopened rename screen must show it. ChangePwdTest reuses
 * opened for its own settings screen.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import altefen.Host;
import altefen.server.NetworkManager;

/** Job 6 of issue 8: renaming the linked, registered cooker from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNameTest {

	/** The screen the app opens once its check on a worker thread is done */
	static Activity opened(Activity from) throws Exception {
		// Polls until the application has a started activity queued, because Host.next right after
		// the click would find none while the check is still running. The peek leaves the activity
		// in the queue for Host.next.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return Host.next(from);
	}

	@Test
	public void newNameReachesTheServerAndShowsForThatCooker() throws Exception {
		Host.recipes().reset();
		Activity main = Host.launch();
		LoginTest.account(main, "eli@example.com", "Eli", "Moss");
		new NetworkManager(main).RegisterCooker("eli@example.com", LoginTest.PASSWORD, "SN-7", RegisterCookerTest.CHIP, "en");
		LoginTest.login(main, "eli@example.com");
		RegisterCookerTest.linkByScan(main);
		Host.click(main, R.id.setting_textView);
		final Activity setting = Host.next(main);
		Host.click(setting, R.id.set_1_textView);
		final Activity rename = opened(setting);
		Host.type(rename, R.id.rPwd_editText, "Pantry");
		Host.click(rename, R.id.confirm_button);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return rename.isFinishing();
			}
		});
		// Element 1 of the server's record for the chip is compared with the typed name.
		assertEquals("Pantry", Host.recipes().getCooker(RegisterCookerTest.CHIP)[1]);
		Host.result(setting, rename);

		Host.click(setting, R.id.set_1_textView);
		Activity again = opened(setting);
		// The reopened screen shows the stored name in pwd_editText, while the new name was typed
		// into rPwd_editText.
		assertEquals("Pantry", ((EditText) again.findViewById(R.id.pwd_editText)).getText().toString());
	}
}
