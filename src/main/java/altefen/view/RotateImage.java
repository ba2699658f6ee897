/*
 * An ImageView that shows one drawable and spins it endlessly with a linear rotate animation,
 * started from the constructor.
 */
package altefen.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that turns about its centre, one turn a second, from the moment it is built (the cooking,
 * keep-warm and delayed-start screens add it without calling start()).
 */
public class RotateImage extends ImageView {

	public RotateImage(Context context, int drawable) {
		super(context);
		setImageResource(drawable);
		start();
	}

	/**
	 * Starts turning again from 0 degrees.
	 */
	public void start() {
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		// Linear so the speed stays even across the joins between repeats; the default
		// accelerate-decelerate interpolator would slow at each turn's start and end.
		animation.setInterpolator(new LinearInterpolator());
		startAnimation(animation);
	}
}
