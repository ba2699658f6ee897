/*
 * Static helpers that work the DIY screens the way a user does, shared by the recipe tests. Each
 * helper that opens a screen returns it from Host.next, and the caller hands the screen's result
 * back with Host.result. Wheels and on/off slides are reached as the first child of their
 * container, because the screens add them in code.
 */
package altefen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

import altefen.Host;
import altefen.view.RadioSlide;
import altefen.view.wheel.WheelView;

/** The DIY screens as a user works them, for the issue-10 job tests */
final class Diy {

	private Diy() {
	}

	/** The main screen's DIY button: the new recipe screen */
	static Activity open(Activity main) throws Exception {
		Host.click(main, R.id.diy_textView);
		return Host.next(main);
	}

	/** A name, the category at index type, the first step as it opens and a method text */
	static Activity recipe(Activity main, String name, int type) throws Exception {
		// Opens the recipe screen, names it, picks a category, confirms the first step unchanged
		// and sets the method to "Cook it.", leaving the screen unsaved.
		Activity diy = open(main);
		Host.type(diy, R.id.name_editText, name);
		category(diy, type);
		Activity u = step(diy, 0);
		Host.click(u, R.id.confirm_button);
		Host.result(diy, u);
		Host.click(diy, R.id.method_textView);
		edit("Cook it.");
		return diy;
	}

	/** Picks the category at index i on the category screen */
	static void category(Activity diy, int i) throws Exception {
		Host.click(diy, R.id.type_imageView);
		Activity types = Host.next(diy);
		// Each child of item_linearLayout is one category, and its type_linearLayout is the part
		// that takes the click.
		Host.click(((ViewGroup) types.findViewById(R.id.item_linearLayout)).getChildAt(i).findViewById(R.id.type_linearLayout));
		Host.result(diy, types);
	}

	/** The row of step i (0-based) in the step table */
	static View row(Activity diy, int i) {
		return ((ViewGroup) diy.findViewById(R.id.item_linearLayout)).getChildAt(i);
	}

	/** Taps the row of step i: its edit screen, once its wheels are built */
	static Activity step(Activity diy, int i) throws Exception {
		Host.click(row(diy, i).findViewById(R.id.bg_linearLayout));
		final Activity u = Host.next(diy);
		// The step screen builds its wheels after it opens; without this wait, wheel() would get
		// no child. The result of waitFor is not checked.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return ((ViewGroup) u.findViewById(R.id.temp_linearLayout)).getChildCount() > 0;
			}
		});
		return u;
	}

	/** The wheel in the container id */
	static WheelView wheel(Activity a, int id) {
		return (WheelView) ((ViewGroup) a.findViewById(id)).getChildAt(0);
	}

	/** The value a wheel shows */
	static int value(Activity a, int id) {
		WheelView w = wheel(a, id);
		// The adapter's item array is indexed by the wheel's position: with pressure on, position
		// 0 reads 40.
		return w.getAdapter().getItems()[w.getCurrentItem()];
	}

	/** The on/off slide that the code adds to a container */
	static RadioSlide slide(View container) {
		return (RadioSlide) ((ViewGroup) container).getChildAt(0);
	}

	/** The on/off slide of step i */
	static RadioSlide enable(Activity diy, int i) {
		return slide(row(diy, i).findViewById(R.id.enable_linearLayout));
	}

	/** Types into the showing edit dialog and confirms it */
	static void edit(String text) {
		// The latest dialog must be the edit dialog that the caller's click has just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText)).setText(text);
		Host.clickDialog(R.id.confirm_button);
	}
}
