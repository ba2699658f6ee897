/*
 * Takes a fresh server and a new account through login and a scan link, so the cooker shows up as
 * unregistered. It then confirms the not-registered dialog, enters a serial, then a name.
 * Afterwards it checks the server's record for CHIP, the locally kept name and a chip
 * verification. linkByScan cancels the device-setup guide that the Wi-Fi screen starts, then waits
 * for the scan and the Wi-Fi screens to finish before handing each result back.
 */
package altefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.server.NetworkManager;
import altefen.sql.SetupData;

/** Job 5 of issue 8: an unregistered cooker, linked after login, is registered with its serial and chip number, then named. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCookerTest {

	/** The cooker stand-in's MAC, its chip number */
	static final String CHIP = "ACCF23A1B2C3";

	/** After login: leaves the device-setup guide, scans (the cooker is found and picked), links; back on the main screen */
	static void linkByScan(Activity main) throws Exception {
		final Activity wifi = Host.next(main);
		// The Wi-Fi screen starts the device-setup guide first; handing back RESULT_CANCELED
		// leaves it.
		Host.result(wifi, Host.started(), Activity.RESULT_CANCELED, null);
		Host.click(wifi, R.id.scan_textView);
		final Activity scan = Host.next(wifi);
		// Each screen sets its result as it finishes, so the helper waits for finishing before it
		// hands that result to its parent.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return scan.isFinishing();
			}
		});
		Host.result(wifi, scan);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return wifi.isFinishing();
			}
		});
		Host.result(main, wifi);
	}

	@Test
	public void unregisteredCookerIsRegisteredThenNamedAndVerifies() throws Exception {
		// Resetting the recipes server leaves the cooker unregistered, which triggers the
		// not-registered dialog after the link.
		Host.recipes().reset();
		Activity main = Host.launch();
		LoginTest.account(main, "dee@example.com", "Dee", "Fox");
		LoginTest.login(main, "dee@example.com");
		linkByScan(main);
		final String tip = main.getString(R.string.mc_not_registered);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return tip.equals(Host.dialog());
			}
		});
		Host.clickDialog(R.id.confirm_button);
		final Activity register = Host.next(main);
		// Both the registration screen and the naming screen take their input in email_editText;
		// here it holds the serial.
		Host.type(register, R.id.email_editText, "SN-0042");
		Host.click(register, R.id.confirm_button);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return register.isFinishing();
			}
		});
		final Activity name = Host.next(register);
		Host.type(name, R.id.email_editText, "Kitchen");
		Host.click(name, R.id.confirm_button);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return name.isFinishing();
			}
		});
		// The server stores serial, name and owner's e-mail under the chip number.
		assertArrayEquals(new String[] { "SN-0042", "Kitchen", "dee@example.com" }, Host.recipes().getCooker(CHIP));
		// The phone also keeps the cooker's name under its chip number in SetupData.
		assertEquals("Kitchen", SetupData.getSetupData(main).read(CHIP));
		// The owner's credentials with this chip now verify as "true".
		assertEquals("true", new NetworkManager(main).chipVerification("dee@example.com", LoginTest.PASSWORD, CHIP, "en").get("result"));
	}
}
