/*
 * Hosts the recipe picker: MenuSelectView holds the screen and the choice, and MenuSelectService
 * acts on them. The only result handled is request 3, which is passed back up as RESULT_OK with no
 * data.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;

import altefen.activity.view.MenuSelectView;
import altefen.service.MenuSelectService;

/**
 * Recipe picker; the "type" extra is 0 download, 1 export, 2 timer. The choice stays in
 * MenuSelectView's static fields.
 */
public class MenuSelectActivity extends MyActivity {

	private MenuSelectService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_select);
		// The view reads the work type that the service then uses, so it is built first.
		MenuSelectView view = new MenuSelectView(this);
		service = new MenuSelectService(this, view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, and a cancelled request 3, leave the picker open.
		switch (requestCode) {
		case 3:
			// Positions chosen in DownloadSelectActivity: the caller starts the download.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
}
