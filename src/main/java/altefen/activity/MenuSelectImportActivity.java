/*
 * Reuses the menu_select layout to import recipes fetched from the server, with its own view and
 * service. The view is kept in a field so onActivityResult can refresh it. Request 4 refreshes the
 * view whatever its result code.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;

import altefen.activity.view.MenuSelectImportView;
import altefen.service.MenuSelectImportService;

/**
 * Recipes fetched from the server (MenuShowService.importList), grouped by type; each one imports
 * itself.
 */
public class MenuSelectImportActivity extends MyActivity {

	/**
	 * Kept only for the refresh after request 4.
	 */
	private MenuSelectImportView view;
	private MenuSelectImportService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_select);
		// The view reads the work type that the service then uses, so it is built first.
		view = new MenuSelectImportView(this);
		service = new MenuSelectImportService(this, view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			// Back from one recipe, which may have been imported there.
			view.updateview();
			break;
		}
	}
}
