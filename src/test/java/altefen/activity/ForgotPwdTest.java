/*
 * Registers an account with LoginTest.account, then uses the forgot-password screen twice: an
 * unknown e-mail gets the server's tip in a dialog, and the registered one gets the
 * restore_password dialog plus a mail on the recipe server that begins with the new password.
 * Server answers arrive asynchronously, so each dialog is polled for before it is asserted and
 * confirmed.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;

/** Job 3 of issue 8: the password reset from the login screen, for an unknown and a known e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdTest {

	@Test
	public void unknownEmailShowsTheServerTipKnownOneGetsTheResetMail() throws Exception {
		Activity main = Host.launch();
		LoginTest.account(main, "cy@example.com", "Cy", "Hill");
		Activity login = Host.next(main);
		Host.click(login, R.id.fp_button);
		final Activity forgot = Host.next(login);
		Host.type(forgot, R.id.email_editText, "nobody@example.com");
		Host.click(forgot, R.id.confirm_button);
		// The result of waitFor is not checked; if the wait ran out, the assertEquals that follows
		// fails instead.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return "No account has this e-mail.".equals(Host.dialog());
			}
		});
		assertEquals("No account has this e-mail.", Host.dialog());
		Host.clickDialog(R.id.confirm_button);

		Host.type(forgot, R.id.email_editText, "cy@example.com");
		Host.click(forgot, R.id.confirm_button);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return forgot.getString(R.string.restore_password).equals(Host.dialog());
			}
		});
		// The recipe server keeps the last mail per address, and it must start with the new
		// password line.
		assertTrue(Host.recipes().getMail("cy@example.com").startsWith("Your new password: "));
		Host.clickDialog(R.id.confirm_button);
		// Confirming the success dialog closes the screen.
		assertTrue(forgot.isFinishing());
	}
}
