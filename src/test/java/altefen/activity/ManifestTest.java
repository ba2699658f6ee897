/*
 * Checks that the packaged manifest resolves a launcher activity for the app's own package and
 * that the app_name string reads back.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged manifest and resources as the host reads them. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

	@Test
	public void launcherResolvesAndLabelReadsBack() {
		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits resolution to this app, so launcher activities of other installed
		// packages cannot match.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		assertEquals("altefen.activity.Altefen2Activity", launcher.activityInfo.name);
		assertEquals("Multicooker", context.getString(R.string.app_name));
	}
}
