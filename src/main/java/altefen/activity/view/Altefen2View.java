/*
 * Wraps a host activity whose layout holds a main container and a bottom bar. It swaps whichever
 * screen object is passed to setView into the main container, and it launches the login, Wi-Fi,
 * DIY and menu-show activities for a result. The To* constants are the request codes for those
 * launches, so the host's result handling can tell which child returned. The constructor must run
 * after the host has set its content view, because every view is looked up by id on the activity.
 */
package altefen.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.DiyActivity;
import altefen.activity.LoginActivity;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.activity.WifiActivity;
import altefen.service.FontService;

public class Altefen2View {

	private FontService fontService;
	private TextView menu_TextView;
	private TextView diy_TextView;
	private TextView setting_TextView;
	private Activity a;
	private LinearLayout main_LinearLayout;
	private LinearLayout buttom_linearLayout;

	/**
	 * Request codes for startActivityForResult; of these, only ToLog, ToWifi, ToDiy and ToMenuShow
	 * are used in this class.
	 */
	public static final int ToLog = 0;
	public static final int ToWifi = 1;
	public static final int ToAmendSysMenu = 2;
	public static final int ToDiy = 3;
	public static final int ToMenuShow = 4;
	public static final int ToRegisterCooker = 5;
	public static final int ToRegisterCookerName = 6;

	/**
	 * initFont uses both fontService and the three labels, so initService and initView must both
	 * run before it.
	 */
	public Altefen2View(Activity a) {
		this.a = a;
		initService();
		initView();
		initFont();
	}

	private void initFont() {
		fontService.setTypeface(menu_TextView);
		fontService.setTypeface(diy_TextView);
		fontService.setTypeface(setting_TextView);
	}

	private void initService() {
		fontService = new FontService(a);
	}

	private void initView() {
		main_LinearLayout = (LinearLayout) a.findViewById(R.id.main_linearLayout);
		buttom_linearLayout = (LinearLayout) a
				.findViewById(R.id.buttom_linearLayout);
		menu_TextView = (TextView) a.findViewById(R.id.menu_textView);
		diy_TextView = (TextView) a.findViewById(R.id.diy_textView);
		setting_TextView = (TextView) a.findViewById(R.id.setting_textView);
	}

	public void toLog() {
		a.startActivityForResult(new Intent(a, LoginActivity.class), ToLog);
	}

	public void finish() {
		a.finish();
	}

	/**
	 * The flag is passed to WifiActivity as the "isAuto" extra.
	 */
	public void toWifi(boolean b) {
		Intent in = new Intent(a, WifiActivity.class);
		in.putExtra("isAuto", b);
		a.startActivityForResult(in, ToWifi);
	}

	/**
	 * Each setView overload clears the container first, so only the most recently set screen's
	 * view is shown.
	 */
	public void setView(HomeView home_View) {
		main_LinearLayout.removeAllViews();
		main_LinearLayout.addView(home_View.getView());
	}

	public Activity getActivity() {
		return a;
	}

	public void setView(CookerView cookerView) {
		main_LinearLayout.removeAllViews();
		main_LinearLayout.addView(cookerView.getView());
	}

	public void setView(KwView kwView) {
		main_LinearLayout.removeAllViews();
		main_LinearLayout.addView(kwView.getView());
	}

	public void toDiy() {
		Intent in = new Intent(a, DiyActivity.class);
		// The "type" extra is always 1 from this launcher.
		in.putExtra("type", 1);
		a.startActivityForResult(in, ToDiy);
	}

	public void setView(TimerWaitView timerView) {
		main_LinearLayout.removeAllViews();
		main_LinearLayout.addView(timerView.getView());
	}

	public void toMenuShow() {
		Intent in = new Intent(a, MenuShowActivity.class);
		a.startActivityForResult(in, ToMenuShow);
	}

	/**
	 * True gives the bottom bar the item_main drawable; false clears it to a transparent colour.
	 */
	public void isHome(boolean b) {
		if (b) {
			buttom_linearLayout
					.setBackgroundResource(R.drawable.item_main);
		} else {
			buttom_linearLayout.setBackgroundColor(Color.TRANSPARENT);
		}
	}

}
