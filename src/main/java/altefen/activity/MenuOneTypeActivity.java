/*
 * Shows one type's menus through MenuOneTypeView and MenuOneTypeService, and passes on results
 * from the screen it opens with request code 1. The service is made in onCreate and is then used
 * by both done and onActivityResult.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import altefen.activity.view.MenuOneTypeView;
import altefen.service.MenuOneTypeService;

/**
 * Menus of the type in the "type" extra. Without the extra, the list handed over in
 * MenuOneTypeService.list is shown.
 */
public class MenuOneTypeActivity extends MyActivity {

	private MenuOneTypeService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_one_type);
		MenuOneTypeView view = new MenuOneTypeView(this);
		// -1 marks the missing extra for the service.
		int type = getIntent().getIntExtra("type", -1);
		service = new MenuOneTypeService(view, type, this);
	}

	/**
	 * Takes the clicked View only to match the click-handler signature.
	 */
	public void done(View view) {
		service.done();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// RESULT_OK means the menu was sent to the cooker: it is passed up, as MenuShowActivity
			// does. Otherwise the menu may have been changed, so the grid is reloaded.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				service.update();
			}
			break;
		}
	}
}
