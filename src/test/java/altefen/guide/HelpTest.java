/*
 * Opens help from the settings and walks each topic row in turn, matching the guide's title to
 * TOPICS at the same index, then checks the website button. The import topic's guide is then
 * checked closely: the page count, the dots row, which dot is focused as the pager moves, the
 * start button's visibility and the site it opens. Last, after the qualifiers are switched to
 * Russian, the same guide must use its ru_ pictures. row and TOPICS must stay in the same order.
 */
package altefen.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import altefen.Host;
import altefen.activity.R;

/** Job: help and the guide, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * The order follows the rows set_0 to set_8, so TOPICS[i] is the title opened by row(i).
	 */
	private static final int[] TOPICS = { R.string.First_connection, R.string.Repeated_connection,
			R.string.Lost_connection, R.string.Main_page, R.string.Recipe_creation, R.string.Import_recipes,
			R.string.Export_recipes, R.string.Download_recipe, R.string.Upload_recipe };

	@Test
	public void eachTopicOpensItsGuidePagesWithDotsAndTheWebsite() throws Exception {
		Activity main = Host.launch();
		Host.click(main, R.id.setting_textView);
		Activity setting = Host.next(main);
		Host.click(setting, R.id.set_4_textView);
		Activity help = Host.next(setting);
		for (int i = 0; i < TOPICS.length; i++) {
			Host.click(help, row(i));
			Activity guide = Host.next(help);
			assertEquals(help.getString(TOPICS[i]), ((TextView) guide.findViewById(R.id.title_textView)).getText().toString());
			// The guide is finished so that the next row is tapped on help again.
			guide.finish();
		}
		Host.click(help, R.id.d_button);
		assertEquals(help.getString(R.string.websitenew), Host.started().getDataString());

		// Import recipes: three pages, three dots with spacers between, the start button on the
		// first two pages
		Host.click(help, row(5));
		Activity guide = Host.next(help);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		// background gives the drawable resource id that Robolectric recorded when the background
		// was created.
		assertEquals(R.drawable.import_recipes1, background(pager.getChildAt(0).findViewById(R.id.myimge)));
		assertEquals(R.drawable.page_indicator_focused, background(dots.getChildAt(0)));
		pager.setCurrentItem(2);
		// Host.idle runs the pending main-thread work, so the dots are read after the page change.
		Host.idle();
		assertEquals(R.drawable.page_indicator, background(dots.getChildAt(0)));
		// Spacers sit at children 1 and 3, so the dot for page p is child 2p, and page 2's dot is
		// child 4.
		assertEquals(R.drawable.page_indicator_focused, background(dots.getChildAt(4)));
		assertEquals(View.GONE, guide.findViewById(R.id.startBtn).getVisibility());
		// The pager goes back to page 0, where the start button is shown, before the button is
		// clicked.
		pager.setCurrentItem(0);
		Host.click(guide, R.id.startBtn);
		Intent site = Host.started();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor.example", site.getDataString());

		// in Russian the pictures are the ru_ ones
		RuntimeEnvironment.setQualifiers("ru");
		Host.click(help, row(5));
		guide = Host.next(help);
		pager = (ViewPager) guide.findViewById(R.id.guidePages);
		assertEquals(R.drawable.ru_import_recipes1, background(pager.getChildAt(0).findViewById(R.id.myimge)));
	}

	private static int row(int topic) {
		// The array is built on each call; an index outside 0..8 throws
		// ArrayIndexOutOfBoundsException.
		return new int[] { R.id.set_0_textView, R.id.set_1_textView, R.id.set_2_textView, R.id.set_3_textView,
				R.id.set_4_textView, R.id.set_5_textView, R.id.set_6_textView, R.id.set_7_textView,
				R.id.set_8_textView }[topic];
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
