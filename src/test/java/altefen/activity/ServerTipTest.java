/*
 * Creates the fault by registering the chip CHIP to one account through the server client
 * directly, then logging in as a second user and linking the same cooker. The app's not-registered
 * dialog leads to the registration screen. Confirming there with a new serial draws the server's
 * refusal as a tip dialog. The tip's confirm button must hand the text over as a mail through a
 * chooser and close the dialog.
 */
package altefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.server.NetworkManager;

/**
 * Job 7 of issue 8: a server fault's tip (ServerHelp.ShowServerTip) and its mail button, met when a
 * cooker registered to another account is registered again.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTipTest {

	@Test
	public void faultShowsTheServerTextAndTheMailButtonHandsOverAnEmail() throws Exception {
		Host.recipes().reset();
		Activity main = Host.launch();
		LoginTest.account(main, "hal@example.com", "Hal", "Best");
		new NetworkManager(main).RegisterCooker("hal@example.com", LoginTest.PASSWORD, "SN-1", RegisterCookerTest.CHIP, "en");
		LoginTest.account(main, "gus@example.com", "Gus", "Reed");
		LoginTest.login(main, "gus@example.com");
		RegisterCookerTest.linkByScan(main);
		final String notRegistered = main.getString(R.string.mc_not_registered);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return notRegistered.equals(Host.dialog());
			}
		});
		Host.clickDialog(R.id.confirm_button);
		Activity register = Host.next(main);
		// On this screen the field with the id email_editText takes the serial.
		Host.type(register, R.id.email_editText, "SN-2");
		Host.click(register, R.id.confirm_button);
		final String tip = "This multicooker is registered to another account.";
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return tip.equals(Host.dialog());
			}
		});
		// Asserted again after the wait, because the result of waitFor is not checked.
		assertEquals(tip, Host.dialog());

		Host.clickDialog(R.id.confirm_button);
		Intent chooser = Host.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT; the remaining assertions are on
		// that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@service.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("test", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(tip, mail.getStringExtra(Intent.EXTRA_TEXT));
		// null means no dialog is left showing once the mail is handed over.
		assertNull(Host.dialog());
	}
}
