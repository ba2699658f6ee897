/*
 * A SlipButton made in code from on, off and thumb bitmaps that reports its current state through
 * isChecked.
 */
package altefen.view;

import android.content.Context;

import altefen.activity.SlipButton;

/**
 * The on/off slide switch built in code: SlipButton's drawing and touch logic with the given
 * bitmaps and zoom. setChecked does not call the listener; only the user's change does.
 */
public class RadioSlide extends SlipButton {

	/**
	 * Uses SlipButton's default zoom, 2 (scale by width).
	 */
	public RadioSlide(Context context, int onRes, int offRes, int thumbRes) {
		this(context, onRes, offRes, thumbRes, 2);
	}

	public RadioSlide(Context context, int onRes, int offRes, int thumbRes, int zoom) {
		super(context, onRes, offRes, thumbRes, zoom);
	}

	public boolean isChecked() {
		// Read straight from SlipButton's inherited field, with no state of its own, so it follows
		// every slide.
		return NowChoose;
	}
}
