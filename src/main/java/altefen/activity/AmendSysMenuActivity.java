/*
 * Hosts the system-menu editing screen over a dimmed background, forwarding the layout's confirm
 * and timer clicks to an AmendSysMenuService built around the AmendSysMenuView. A result for
 * request code 3 hands the chosen hour and minute back to the service, and destruction makes the
 * view save its last state.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import altefen.activity.view.AmendSysMenuView;
import altefen.service.AmendSysMenuService;

public class AmendSysMenuActivity extends BlurActivity {
	private AmendSysMenuView menuView;
	private AmendSysMenuService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amend_sys_menu);
		menuView = new AmendSysMenuView(this);
		service = new AmendSysMenuService(this, menuView);
	}

	public void back(View view) {
		finish();
	}

	public void confirm(View view) {
		service.confirm();
	}

	public void cancel(View view) {
		finish();
	}

	public void timer(View view) {
		service.timer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:// 定时界面返回结果
			if (resultCode == RESULT_OK) {
				// A missing extra comes back as -1 and is still passed on to service.timer(hour,
				// minute).
				int hour = data.getIntExtra("hour", -1);
				int minute = data.getIntExtra("minute", -1);
				service.timer(hour, minute);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The view saves before super.onDestroy() runs.
		menuView.savelast();
		menuView.savelastMode();
		super.onDestroy();
	}
}
