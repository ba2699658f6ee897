/*
 * Registration screen: builds a RegisterView over the layout and passes the register button to a
 * RegisterService; back just finishes.
 */
package altefen.activity;

import android.os.Bundle;
import android.view.View;

import altefen.activity.view.RegisterView;
import altefen.service.RegisterService;

public class RegisterActivity extends MyActivity {

	private RegisterService service;
	private RegisterView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		view = new RegisterView(this);
		// Created after setContentView so the view can find the layout's widgets.
		service = new RegisterService(this,view);
	}
	
	public void back(View view){
		finish();
	}
	public void register(View view) {
		service.register();
	}
	
}
