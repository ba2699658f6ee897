/*
 * Creates fifteen SystemButtons numbered 0 to 14, all of the same size, and can lay any button
 * list out in rows of three LinearLayouts.
 */
package altefen.help;

import android.content.Context;
import android.widget.LinearLayout;

import altefen.view.SystemButton;

import java.util.ArrayList;
import java.util.List;

public class SystemButtonHelp {

	public static List<SystemButton> getButtonList(Context context,int button_height, int button_width) {

		List<SystemButton> list_button = new ArrayList<SystemButton>();

		for (int i = 0; i < 15; i++) {
			SystemButton sb = new SystemButton(context , button_height,button_width,i);
			list_button.add(sb);
		}
		return list_button;
	}
	
	public static List<LinearLayout> getLinearLayoutList(List<SystemButton> list_button,Context context){
		int column = 3;
		int buttons_size = list_button.size();
		// Rounds the row count up: 15 buttons give 5 rows, and 16 would give 6 rows with one
		// button in the last.
		int size = buttons_size / column;
		if(buttons_size % column != 0){
			size++;                                
		}
		List<LinearLayout> layouts = new ArrayList<LinearLayout>();
		for(int i =0;i < size; i++){
			LinearLayout ll = new LinearLayout(context);
			for(int d =0; d < column; d++){
				int t = i*column + d;
				// Stops a short final row from reading past the end of the list.
				if(t < list_button.size()){
					ll.addView(list_button.get(t));
				}
			}
			layouts.add(ll);
		}
		return layouts;
	}
}
