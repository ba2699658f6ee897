/*
 * A horizontal ProgressBar that, after drawing the bar itself, paints the whole percentage and a
 * caption centred on top of it.
 */
package altefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with "percent% lastString" drawn over it.
 */
public class TextProgressBar extends ProgressBar {
	private String lastString = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		// horizontal whatever style the layout gives
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setLastString(String lastString) {
		this.lastString = lastString;
		// postInvalidate lets the caption be set from a worker thread; onDraw picks it up on the
		// next frame.
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer arithmetic rounds down: progress 37 of max 200 gives 3700 / 200 = 18, shown as
		// "18% ".
		String text = getProgress() * 100 / getMax() + "% " + lastString;
		paint.setTextSize(getHeight() * 3 / 4f);
		// Subtracting ascent and descent centres the glyphs vertically: with height 40, ascent -22
		// and descent 6 the baseline is (40 + 22 - 6) / 2 = 28.
		canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
