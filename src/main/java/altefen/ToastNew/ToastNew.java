/*
 * Wraps a toast with a custom layout. The static factories only record the context, text,
 * requested duration and whether to centre the toast. show() later inflates and displays it on the
 * main thread. Because nothing is built before show(), a ToastNew can be made on any thread, and
 * the duration becomes a Toast length only when the toast is displayed.
 */
package altefen.ToastNew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import altefen.activity.R;

/**
 * A toast drawn from layout my_toast. The duration is a Toast constant (0 short, 1 long) or a time
 * in milliseconds, where more than 2000 shows long. show() may be called from any thread: off the
 * main thread the toast is posted to the main looper.
 */
public class ToastNew {

	/**
	 * Held until showNow runs, which may be after the calling thread has moved on. An Activity
	 * passed here stays referenced until the posted runnable has run.
	 */
	private Context context;
	private String text;
	private int duration;
	/**
	 * True centres the toast; false keeps the platform's default placement.
	 */
	private boolean mid;

	private ToastNew(Context context, String text, int duration, boolean mid) {
		this.context = context;
		this.text = text;
		this.duration = duration;
		this.mid = mid;
	}

	public static ToastNew makeText(Context context, int resId, int duration) {
		// The string is resolved now, so a bad id fails here rather than at show().
		return new ToastNew(context, context.getString(resId), duration, false);
	}

	public static ToastNew makeText(Context context, String text, int duration) {
		return new ToastNew(context, text, duration, false);
	}

	/**
	 * Same as makeText, shown in the middle of the screen.
	 */
	public static ToastNew makeTextMid(Context context, int resId, int duration) {
		return new ToastNew(context, context.getString(resId), duration, true);
	}

	public static ToastNew makeTextMid(Context context, String text, int duration) {
		return new ToastNew(context, text, duration, true);
	}

	public void show() {
		// On the main thread the toast is built at once. From any other thread it is posted
		// through a Handler on the main looper, because the view and the Toast must be created on
		// that thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showNow();
				}
			});
		}
	}

	private void showNow() {
		// Example: 1 (LENGTH_LONG) or 3000 give long; 0, 1500 or 2000 give short, since 2000 is
		// not more than 2000.
		int length = (duration == Toast.LENGTH_LONG || duration > 2000) ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT;
		// Inflated with no parent, as a toast's view stands alone.
		View v = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
		((TextView) v.findViewById(R.id.textView)).setText(text);
		// makeText supplies the toast object and its length; setView then replaces its default
		// view with the inflated one.
		Toast toast = Toast.makeText(context, text, length);
		toast.setView(v);
		if (mid) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
