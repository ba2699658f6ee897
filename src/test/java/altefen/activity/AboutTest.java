/*
 * Opens the settings from the launched main screen, then the fifth settings entry, and compares
 * the about screen's version, build and time labels with fixed texts.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;

/** Job: the about screen, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void showsVersionAndBuildLabelWithTheWifiSuffix() throws Exception {
		Activity main = Host.launch();
		Host.click(main, R.id.setting_textView);
		Activity setting = Host.next(main);
		Host.click(setting, R.id.set_5_textView);
		Activity about = Host.next(setting);
		assertEquals("App version: 1.0", text(about, R.id.about_cv2_textView));
		// the Wi-Fi link (UDP discovery, TCP) with the XOR code: " M", "UT", "h"
		assertEquals("Build MUTh", text(about, R.id.about_p_textView));
		assertEquals("Dec 17 2015 20:30", text(about, R.id.about_p2_textView));
	}

	/**
	 * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
	 * if the screen lacks it.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
