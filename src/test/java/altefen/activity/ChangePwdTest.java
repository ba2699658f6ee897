/*
 * Logs in an account that owns a registered cooker, cancels the guide and goes offline, then edits
 * the account from the settings screen three times. A wrong current password must bring the error
 * dialog. A change of the e-mail alone must be confirmed and must show when the form opens again.
 * A full change of e-mail, names and password is then checked by logging in through
 * NetworkManager.checkAuth with the new details. Every confirm is answered by a dialog, which
 * Host.waitFor polls because it appears only after the server call.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.server.NetworkManager;

/** Job 4 of issue 8: editing the account from the settings screen; a wrong current password is refused; a changed e-mail is the session's. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {

	@Test
	public void wrongCurrentPasswordIsRefusedNewDetailsReachTheServer() throws Exception {
		Activity main = Host.launch();
		LoginTest.account(main, "fay@example.com", "Fay", "Gold");
		new NetworkManager(main).RegisterCooker("fay@example.com", LoginTest.PASSWORD, "SN-4", "0000000000F4", "en");
		LoginTest.login(main, "fay@example.com");
		// The cast to WifiActivity is what allows offline to be called directly below.
		WifiActivity wifi = (WifiActivity) Host.next(main);
		// The guide the Wi-Fi screen started is cancelled with no data before the screen goes
		// offline.
		Host.result(wifi, Host.started(), Activity.RESULT_CANCELED, null);
		wifi.offline(null); // the offline button
		Host.result(main, wifi);
		Host.click(main, R.id.setting_textView);
		Activity setting = Host.next(main);
		Host.click(setting, R.id.set_2_textView);
		final Activity edit = ChangeNameTest.opened(setting);
		assertEquals("Fay", ((EditText) edit.findViewById(R.id.firstname_editText)).getText().toString());

		// Only the current password is filled in, with a value other than LoginTest.PASSWORD, so
		// the check is refused.
		Host.type(edit, R.id.curpwd_editText, "password9");
		Host.click(edit, R.id.confirm_button);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return "Wrong e-mail or password.".equals(Host.dialog());
			}
		});
		assertEquals("Wrong e-mail or password.", Host.dialog());
		// Closing the error dialog leaves the edit screen open for the next attempt.
		Host.clickDialog(R.id.confirm_button);

		// only the e-mail changes: the session takes it, so the server's account check lets the
		// form open again, showing it
		Host.type(edit, R.id.email_editText, "fay.g@example.com");
		Host.type(edit, R.id.curpwd_editText, LoginTest.PASSWORD);
		Host.click(edit, R.id.confirm_button);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return edit.getString(R.string.change_regis_email).equals(Host.dialog());
			}
		});
		Host.clickDialog(R.id.confirm_button);
		// The edit screen finishes once the success dialog is confirmed, so its result can be
		// handed back to the settings screen.
		assertTrue(edit.isFinishing());
		Host.result(setting, edit);
		Host.click(setting, R.id.set_2_textView);
		final Activity again = ChangeNameTest.opened(setting);
		assertEquals("fay.g@example.com", ((EditText) again.findViewById(R.id.email_editText)).getText().toString());

		Host.type(again, R.id.email_editText, "faye@example.com");
		Host.type(again, R.id.firstname_editText, "Faye");
		Host.type(again, R.id.surname_editText, "Gold-Ray");
		Host.type(again, R.id.curpwd_editText, LoginTest.PASSWORD);
		Host.type(again, R.id.pwd_editText, "password2");
		Host.type(again, R.id.rPwd_editText, "password2");
		Host.click(again, R.id.confirm_button);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return again.getString(R.string.change_regis_email).equals(Host.dialog());
			}
		});
		assertEquals(again.getString(R.string.change_regis_email), Host.dialog());
		// A login with the new e-mail and password2 shows that both reached the server, and the
		// returned map gives the stored names.
		Map<String, String> auth = new NetworkManager(main).checkAuth("faye@example.com", "password2", "en");
		assertEquals("Faye", auth.get("firstname"));
		assertEquals("Gold-Ray", auth.get("surname"));
	}
}
