/*
 * Sets up the settings screen: the title, the logged-in user name from LoginService.UserName,
 * labels and two buttons styled through FontService, and a sliding switch added to
 * cancel_linearLayout. The switch mirrors the static RawService.isMute flag in both directions. It
 * starts from the flag, and each change writes the new state back, so the value is shared through
 * that static field.
 */
package altefen.activity.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.connect.MyLog;
import altefen.help.RadioSlideHelp;
import altefen.listener.OnChangedListener;
import altefen.service.FontService;
import altefen.service.LoginService;
import altefen.service.RawService;
import altefen.view.RadioSlide;

public class SettingView {
	private TextView title_TextView,user_TextView,
	set_1_TextView,set_2_TextView,set_3_TextView,set_4_TextView,
	set_5_TextView,set_6_TextView;
	private LinearLayout cancel_linearLayout;
	private Activity activity;
	private FontService fontService;
	private Button d_Button,l_Button;
	private RadioSlide radioSlide;
	/**
	 * initService comes first because initFont needs fontService, and initView must find the views
	 * before initData and initListener use them.
	 */
	public SettingView(Activity activity) {
		super();
		this.activity = activity;
		initService();
		initView();
		initFont();
		initData();
		initListener();
	}
	private void initListener() {
		// The switch is registered under an empty name, and checkState is stored in
		// RawService.isMute unchanged.
		radioSlide.SetOnChangedListener("", new OnChangedListener() {
			@Override
			public void OnChanged(String strName, boolean checkState) {
				MyLog.log("checkState:"+checkState);
				RawService.isMute=checkState;
			}
		});
	}
	/**
	 * Reads the static name on each call, so calling it again shows the current value.
	 */
	public void initData() {
		user_TextView.setText(LoginService.UserName);
	}
	private void initFont() {
		fontService.setTypeface(title_TextView,FontService.str2);
		fontService.setTypeface(user_TextView);
		fontService.setTypeface(set_1_TextView);
		fontService.setTypeface(set_2_TextView);
		fontService.setTypeface(set_3_TextView);
		fontService.setTypeface(set_4_TextView);
		fontService.setTypeface(set_5_TextView);
		fontService.setTypeface(set_6_TextView);
		fontService.setTypeface(d_Button);
		fontService.setTypeface(l_Button);
	}
	private void initService() {
		fontService = new FontService(activity);
	}
	private void initView() {
		cancel_linearLayout = (LinearLayout) activity.findViewById(R.id.cancel_linearLayout);
		d_Button	= (Button) activity.findViewById(R.id.d_button);
		l_Button	= (Button) activity.findViewById(R.id.l_button);
		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		title_TextView.setText(R.string.setting);
		user_TextView =	(TextView) activity.findViewById(R.id.user_textView);
		set_1_TextView = (TextView) activity.findViewById(R.id.set_1_textView);
		set_2_TextView = (TextView) activity.findViewById(R.id.set_2_textView);
		set_3_TextView = (TextView) activity.findViewById(R.id.set_3_textView);
		set_4_TextView = (TextView) activity.findViewById(R.id.set_4_textView);
		set_5_TextView = (TextView) activity.findViewById(R.id.set_5_textView);
		set_6_TextView = (TextView) activity.findViewById(R.id.set_6_textView);
		// The switch is created in code rather than taken from the layout. Its initial setChecked
		// happens before initListener attaches the listener.
		radioSlide = RadioSlideHelp.getBin(activity);
		cancel_linearLayout.addView(radioSlide);
		radioSlide.setChecked(RawService.isMute);
	}
	
	public Activity getActivity() {
		return activity;
	}
	public void finish() {
		activity.finish();
	}
	
}
