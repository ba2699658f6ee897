/*
 * Registers an account from the login screen and checks the form's refusals in the order it
 * applies them: a malformed e-mail, then missing names, then a short password. Once the form is
 * accepted, the server returns the surname for the new credentials and the local user table holds
 * a row with the password.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.server.NetworkManager;
import altefen.sql.UserSQLService;

/** Job 2 of issue 8: registering an account from the login screen, after the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registerRefusesBadInputThenCreatesTheAccountAndTheUserRow() throws Exception {
		Host.recipes();
		Activity main = Host.launch();
		Activity login = Host.next(main);
		Host.click(login, R.id.register_button);
		final Activity register = Host.next(login);
		EditorInfo keyboard = new EditorInfo(); // the e-mail field asks the keyboard for text
		register.findViewById(R.id.name_editText).onCreateInputConnection(keyboard);
		// Masking with TYPE_MASK_CLASS compares only the input class, ignoring variation flags.
		assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
		Host.type(register, R.id.name_editText, "bob.example.com");
		Host.type(register, R.id.password_editText, "secret");
		Host.type(register, R.id.rPassword_editText, "secret");
		Host.click(register, R.id.confirm_button);
		// Without "@" the form refuses the e-mail with a toast before the names or passwords are
		// checked.
		assertEquals(register.getString(R.string.emailError), Host.toast());
		Host.type(register, R.id.name_editText, "bob@example.com");
		Host.click(register, R.id.confirm_button);
		// With a valid e-mail but empty names, the names are refused next.
		assertEquals(register.getString(R.string.noNameReg), Host.toast());
		Host.type(register, R.id.firstname_EditText, "Bob");
		Host.type(register, R.id.surname_editText1, "Ray");
		Host.click(register, R.id.confirm_button);
		// The six-character "secret" is refused with a dialog; the eight-character "secret12" is
		// accepted below.
		assertEquals(register.getString(R.string.pswlenth), Host.dialog());
		Host.clickDialog(R.id.confirm_button);

		Host.type(register, R.id.password_editText, "secret12");
		Host.type(register, R.id.rPassword_editText, "secret12");
		Host.click(register, R.id.confirm_button);
		// The server round trip is asynchronous, so the check polls for the finish dialog;
		// confirming it closes the screen.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return register.getString(R.string.finish_regis).equals(Host.dialog());
			}
		});
		Host.clickDialog(R.id.confirm_button);
		assertTrue(register.isFinishing());
		assertEquals("Ray", new NetworkManager(login).checkAuth("bob@example.com", "secret12", "en").get("surname"));
		// Registering also writes a local user row keyed by the e-mail that keeps the password.
		assertEquals("secret12", new UserSQLService(login).selectByName("bob@example.com").getPassword());
	}
}
