/*
 * Tests the login screen the launcher opens. It covers the e-mail field's keyboard type, a local
 * refusal of a malformed e-mail, a server refusal of a wrong password, and a successful login
 * whose names land in LoginService.systemUseBin. A second and a third launch check that both
 * accounts are remembered, that one picked from the list fills the name field, and that skipping
 * enters with result code 1. account() and login() are shared helpers that RegisterCookerTest also
 * uses; login() expects the launcher to have just opened the login screen.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.help.SystemHelp;
import altefen.server.NetworkManager;
import altefen.service.LoginService;

/** Job 1 of issue 8: logging in on the launcher's login screen, its refusals, the remembered names and skipping. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * One password for every test account, so login() and RegisterCookerTest can log in with the
	 * accounts account() created.
	 */
	static final String PASSWORD = "password1";

	/** The account as another phone registered it on the recipes server */
	static void account(Activity a, String email, String firstName, String surName) {
		// Host.recipes() is called before NetworkManager reaches the server, and Host.idle() lets
		// pending work finish so the account exists before the caller goes on.
		Host.recipes();
		new NetworkManager(a).userRegister(email, PASSWORD, PASSWORD, firstName, surName, "en");
		Host.idle();
	}

	/** Logs in on the login screen the launcher opened, hands its result back; the Wi-Fi screen is next */
	static void login(Activity main, String email) throws Exception {
		final Activity login = Host.next(main);
		Host.type(login, R.id.name_editText, email);
		Host.type(login, R.id.passdword_editText, PASSWORD);
		Host.click(login, R.id.loginin_button);
		// The login screen sets its result as it finishes, so the helper waits for finishing
		// before it hands that result back to main.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return login.isFinishing();
			}
		});
		Host.result(main, login);
	}

	@Test
	public void loginRefusesBadInputThenLogsInFillsRememberedNameAndSkips() throws Exception {
		Activity main = Host.launch();
		account(main, "ann@example.com", "Ann", "Lee");
		final Activity login = Host.next(main);
		EditorInfo keyboard = new EditorInfo(); // the e-mail field asks the keyboard for text
		login.findViewById(R.id.name_editText).onCreateInputConnection(keyboard);
		// Masking with TYPE_MASK_CLASS drops the variation flags, so only the input class is
		// compared.
		assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
		Host.type(login, R.id.name_editText, "ann");
		Host.type(login, R.id.passdword_editText, PASSWORD);
		Host.click(login, R.id.loginin_button);
		// A name without "@" is refused on the phone with a toast, and no server round trip is
		// made, so no wait is needed.
		assertEquals(login.getString(R.string.emailError), Host.toast());

		Host.type(login, R.id.name_editText, "ann@example.com");
		Host.type(login, R.id.passdword_editText, "password2");
		Host.click(login, R.id.loginin_button);
		// A wrong password is refused by the server asynchronously, so the check polls for the
		// dialog; the login screen must stay open afterwards.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return "Wrong e-mail or password.".equals(Host.dialog());
			}
		});
		assertEquals("Wrong e-mail or password.", Host.dialog());
		assertFalse(login.isFinishing());
		Host.clickDialog(R.id.confirm_button);

		Host.type(login, R.id.passdword_editText, PASSWORD);
		Host.click(login, R.id.loginin_button);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return login.isFinishing();
			}
		});
		// A successful login finishes with RESULT_OK and fills LoginService.systemUseBin with the
		// names the account was registered with.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("Ann", LoginService.systemUseBin.getFirstname());
		assertEquals("Lee", LoginService.systemUseBin.getSurname());
		Host.result(main, login);
		assertEquals(WifiActivity.class.getName(), Host.started().getComponent().getClassName());

		// the next start another account logs in; then both names are remembered, one fills the
		// name field; skip enters without an account
		main = Host.launch();
		account(main, "cal@example.com", "Cal", "Day");
		login(main, "cal@example.com");
		main = Host.launch();
		Activity again = Host.next(main);
		Host.type(again, R.id.name_editText, "");
		// The name field is emptied first; its parent's child at index 2 opens the list of
		// remembered names.
		Host.click(((ViewGroup) again.findViewById(R.id.name_editText).getParent()).getChildAt(2));
		Activity names = Host.next(again);
		LinearLayout list = (LinearLayout) names.findViewById(R.id.item_linearLayout);
		int n = list.getChildCount();
		// The last row is the account that logged in most recently and the row before it is the
		// earlier one; picking that row fills the name field with its address.
		assertEquals("cal@example.com", ((Item) list.getChildAt(n - 1)).getText());
		Item item = (Item) list.getChildAt(n - 2);
		Host.click(item.getNameView());
		Host.result(again, names);
		assertEquals("ann@example.com", ((EditText) again.findViewById(R.id.name_editText)).getText().toString());

		// tp_textView skips the login: the screen ends with result code 1 rather than RESULT_OK,
		// and SystemHelp.sys_loginmode becomes 1.
		Host.click(again, R.id.tp_textView);
		assertEquals(1, shadowOf(again).getResultCode());
		Host.result(main, again);
		assertEquals(1, SystemHelp.sys_loginmode);
		assertEquals(WifiActivity.class.getName(), Host.started().getComponent().getClassName());
	}
}
