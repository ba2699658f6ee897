/*
 * Caches the display size once and builds LinearLayout parameters scaled from it.
 */
package altefen.service;

import android.app.Activity;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WindowService {
	private int height;
	private int width;

	public WindowService(Activity context) {
		Display d = context.getWindowManager().getDefaultDisplay();
		height = d.getHeight();
		width = d.getWidth();
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public ViewGroup.LayoutParams getLayoutParams(int width, double height) {
		// width is a whole multiple of the screen width, while height is a fraction: 1 and 0.25 on
		// a 1080x1920 screen give 1080x480, and the cast truncates.
		int tempWidth = this.width * width;
		int tempHeight = (int) (this.height * height);
		return new LinearLayout.LayoutParams(tempWidth, tempHeight);
	}
}
