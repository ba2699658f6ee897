/*
 * Two flows through the settings screen, opened by the main screen's settings text. The first logs
 * in, checks the shown user, and logs out after a confirm dialog, which must lead to the login
 * screen. The second collects the media players created through Robolectric's create listener to
 * tell whether a cooker error's alert sounds. It then turns on the mute switch with a touch slide
 * and checks that a second error stays silent. Finally, disconnect must drop the Wi-Fi link and
 * open the Wi-Fi screen. The mute must be set before error 2 is raised.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import altefen.Host;
import altefen.connect.ConnectionInterface;
import altefen.service.WifiConnectService;

/** Job: the settings screen (user's name, mute switch, reconnect Wi-Fi, log out), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void showsTheLoggedInUserAndLogsOut() throws Exception {
		Activity main = Host.launch();
		LoginTest.account(main, "sam@example.org", "Sam", "Lee");
		LoginTest.login(main, "sam@example.org");
		Host.click(main, R.id.setting_textView);
		Activity setting = Host.next(main);
		assertEquals("sam@example.org", ((TextView) setting.findViewById(R.id.user_textView)).getText().toString());
		Host.click(setting, R.id.l_button);
		assertEquals(setting.getString(R.string.sureexit), Host.dialog());
		Host.clickDialog(R.id.confirm_button);
		// Host.result hands the settings screen's result back to the main screen, whose handling
		// of it is what starts the login screen.
		Host.result(main, setting);
		assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
	}

	@Test
	public void muteSilencesTheCookersAlertsAndReconnectDropsTheLink() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created from here on is collected, so playing() can check whether any
		// alert sounds.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		final Activity main = Host.linked();
		Host.cooker().setError(1);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return main.getString(R.string.ERR1).equals(Host.dialog());
			}
		}));
		assertTrue(playing(players));
		Host.clickDialog(R.id.confirm_button);

		Host.click(main, R.id.setting_textView);
		Activity setting = Host.next(main);
		// the switch: a finger put down on its left and lifted on its right
		View slide = ((ViewGroup) setting.findViewById(R.id.cancel_linearLayout)).getChildAt(0);
		// Down at x 5 and up at x 85 on the same y, with the same timestamp and no move events in
		// between.
		long t = SystemClock.uptimeMillis();
		slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 85, 5, 0));
		// Back closes the settings screen so that its result reaches main before the next error is
		// raised.
		setting.onBackPressed();
		Host.result(main, setting);
		// Cleared so that only the players created for error 2 are checked.
		players.clear();
		Host.cooker().setError(2);
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				return main.getString(R.string.ERR2).equals(Host.dialog());
			}
		}));
		// Passes whether no player was created at all or none of them is playing.
		assertFalse(playing(players));
		Host.clickDialog(R.id.confirm_button);

		Host.click(main, R.id.setting_textView);
		setting = Host.next(main);
		// The link object is kept before disconnecting, so the check after the disconnect reads
		// this same object even if the field is replaced.
		ConnectionInterface link = WifiConnectService.mConncetInterface;
		assertTrue(link.isLink());
		Host.click(setting, R.id.d_button);
		assertEquals(setting.getString(R.string.suredisconnect), Host.dialog());
		Host.clickDialog(R.id.confirm_button);
		assertFalse(link.isLink());
		Host.result(main, setting);
		assertEquals(WifiActivity.class.getName(), Host.started().getComponent().getClassName());
	}

	/**
	 * True if any collected player is playing; an empty list gives false.
	 */
	private static boolean playing(List<MediaPlayer> players) {
		for (MediaPlayer p : players) {
			if (p.isPlaying()) {
				return true;
			}
		}
		return false;
	}
}
