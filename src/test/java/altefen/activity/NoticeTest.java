/*
 * Checks that status frames make the notice service post notification 101 and remove it. The
 * cooking frame shows the cooking text, and an A7 frame clears it. Starting keep warm from the
 * basic-menu pane shows the keep-warm text as a single notification, and a second A7 frame clears
 * that too. state() renders the notification's own layout to read its name and state fields, and
 * shows() polls until they match; a null text waits for no notification at all.
 */
package altefen.activity;

import static altefen.activity.LiveStatusTest.programme;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import altefen.Host;
import altefen.service.DataProtocolService;

/** Job 5: the notice service posts the cooking and keep-warm notifications and clears them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	static String state(Activity a, ShadowNotificationManager nm) {
		// 101 is the id the notice service posts under; a null result means nothing is posted yet.
		Notification n = nm.getNotification(101);
		if (n == null) {
			return null;
		}
		// The notification carries RemoteViews, so they are inflated against the activity before
		// the name and state TextViews can be read.
		View v = n.contentView.apply(a, null);
		return ((TextView) v.findViewById(R.id.tMulti_name)).getText() + ": "
				+ ((TextView) v.findViewById(R.id.tMulti_state)).getText();
	}

	static void shows(final Activity a, final ShadowNotificationManager nm, final String text) throws Exception {
		assertTrue(text, Host.waitFor(new Host.Check() {
			public boolean ok() {
				return text == null ? nm.getAllNotifications().isEmpty() : text.equals(state(a, nm));
			}
		}));
	}

	@Test
	public void statusChangesPostAndClearTheNotification() throws Exception {
		Activity main = Host.linked();
		ShadowNotificationManager nm = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		Host.send(DataProtocolService.getA0(programme(0, 30, 97)));
		// The expected text is the name and the state joined by ": ", as state() builds it,
		// trailing space included.
		shows(main, nm, "Multicooker: Cooking started. ");
		Host.send(DataProtocolService.getA7());
		shows(main, nm, null);
		LiveStatusTest.pane(main, R.id.grid_basicmenu);
		// button_linearLayout on the basic-menu pane starts keep warm, which must post the
		// keep-warm notice.
		Host.click(main, R.id.button_linearLayout);
		shows(main, nm, "Multicooker: Keep warm mode is on.");
		// Keep warm replaces the notice under the same id, so exactly one notification remains.
		assertEquals(1, nm.getAllNotifications().size());
		Host.send(DataProtocolService.getA7());
		shows(main, nm, null);
	}
}
