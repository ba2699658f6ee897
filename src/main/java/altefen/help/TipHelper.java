/*
 * Fetches the system Vibrator service from the given Activity or Context and vibrates, either once
 * for a duration in milliseconds or with a pattern.
 */
package altefen.help;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class TipHelper {

	public static void Vibrate(final Activity activity, long milliseconds){
		Vibrator vib = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	
	public static void Vibrate(final Activity activity, long[] pattern,boolean isRepeat){
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of 1 makes the pattern loop from its second element until cancelled; -1
		// plays it once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static void Vibrate(final Context activity, long milliseconds){
		Vibrator vib = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

}
