/*
 * Counts the UDP probes the cooker has recorded before and after the update screen opens, then
 * waits for the progress dialog to close and checks that no current version is shown and the
 * new-version panel stays hidden. A second part calls NetworkManager.getServerVersion directly
 * with the recipes.photos address.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import altefen.Host;
import altefen.server.NetworkManager;

/**
 * Job: the firmware update, opened from the settings of a linked main screen. The screen asks the
 * cooker for its firmware and update server by UDP; with the reply markers blank in UdpUtils the
 * answer gives no firmware name, so the job ends there: the wait closes, nothing is offered. The
 * version query that follows an answer is run by itself against a server that lacks the file.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

	@Test
	public void asksTheCookerAndOffersNothingWithoutItsFirmwareName() throws Exception {
		Activity main = Host.linked();
		Host.click(main, R.id.setting_textView);
		Activity setting = Host.next(main);
		// The count is taken before the screen opens, so probes sent while linking are left out.
		int probes = Host.cooker().getProbes();
		Host.click(setting, R.id.set_6_textView);
		final Activity update = Host.next(setting);
		assertFalse(update.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		// the seven probes the screen sends to the cooker's address
		assertEquals(7, Host.cooker().getProbes() - probes);
		// With no firmware name in the reply, the current-version field stays empty.
		assertEquals("", ((TextView) update.findViewById(R.id.tv_version_current2)).getText().toString());
		assertEquals(View.GONE, update.findViewById(R.id.layout_newVersion).getVisibility());
		assertEquals(View.VISIBLE, update.findViewById(R.id.btn_update).getVisibility());

		// an update server without the version file (404): no name, and the wait closes
		Host.recipes();
		// For a server without the version file, getServerVersion returns an empty string.
		assertEquals("", new NetworkManager(update).getServerVersion(System.getProperty("recipes.photos")));
		Host.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
