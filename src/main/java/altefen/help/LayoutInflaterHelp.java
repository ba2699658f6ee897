/*
 * Returns an inflater for the given context and also keeps it in the static field, which each call
 * overwrites.
 */
package altefen.help;

import android.content.Context;
import android.view.LayoutInflater;

public class LayoutInflaterHelp {

	public static LayoutInflater li;
	
	public static LayoutInflater getBin(Context context){
		li = LayoutInflater.from(context);
		return li;
	}
}
