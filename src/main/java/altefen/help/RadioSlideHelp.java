/*
 * Builds a RadioSlide from the same three radio_slide drawables. The two overloads differ only in
 * whether a zoom value is passed through.
 */
package altefen.help;

import android.content.Context;

import altefen.activity.R;
import altefen.view.RadioSlide;

public class RadioSlideHelp {

	public static RadioSlide getBin(Context context, int zoom){
		RadioSlide slide = new RadioSlide(context,R.drawable.radio_slide_on,R.drawable.radio_slide_off,R.drawable.radio_slide_o,zoom);
		return slide;
	}
	public static RadioSlide getBin(Context context){
		RadioSlide slide = new RadioSlide(context,R.drawable.radio_slide_on,R.drawable.radio_slide_off,R.drawable.radio_slide_o);
		return slide;
	}
	
}
