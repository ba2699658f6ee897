/*
 * A timer screen whose buttons pass menu and time choice to TimerService. onActivityResult routes
 * the returned choices back into that service. Request 1 takes the chosen menu from
 * MenuSelectView's static timer_menuBin. Request 2 sends a timer with the returned hour and
 * minute.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import altefen.activity.view.MenuSelectView;
import altefen.activity.view.TimerView;
import altefen.connect.MyLog;
import altefen.service.TimerService;

public class TimerActivity extends MyActivity {

	private TimerService service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);
		TimerView v=new TimerView(TimerActivity.this);
		service=new TimerService(this, v);
	}
	
	public void back(View view) {
		finish();
	}

	public void temp(View view) {
		MyLog.log("temp");
	}

	public void selectMenu(View view) {
		service.selectMenu();
	}

	public void selectTime(View view) {
		service.selectTime();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The chosen menu is read from the static MenuSelectView.timer_menuBin rather than
				// from data.
				service.setMenuBin(MenuSelectView.timer_menuBin);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// A missing hour or minute extra is passed on as -1.
				service.sendTimer(data.getIntExtra("hour", -1), data.getIntExtra("minute", -1));
			}
			break;

		default:
			break;
		}
	}

}
