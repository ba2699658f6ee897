/*
 * Sets the amend_cooking_menu layout, then gives the activity to AmendCookingMenuView, which owns
 * the screen's behaviour; the view object is not kept.
 */
package altefen.activity;

import android.os.Bundle;

import altefen.activity.view.AmendCookingMenuView;

/**
 * Changes time and temperature of the programme running on the cooker; the "type" extra is its
 * number. The view wires its own buttons.
 */
public class AmendCookingMenuActivity extends BlurActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amend_cooking_menu);
		new AmendCookingMenuView(this);
	}
}
