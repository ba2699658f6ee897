/*
 * Backs the connect screen with the same behaviour as the manual screen, differing only in its
 * title text. The address and password fields are filled from the intent's "ip" and "pwd" extras,
 * falling back to the stored lastIp and lastPwd when both are empty. The caller reads the fields
 * through getIp and getPwd, stores them with saveLastData, and ends with linkSuccess (RESULT_OK
 * and finish) or back (result code only).
 */
package altefen.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import altefen.activity.R;
import altefen.connect.MyLog;
import altefen.service.FontService;
import altefen.sql.SetupData;

public class WifiManualView1 {

	public final static int Back = 98;
	private Button confirm_Button;
	private Button cancel_Button;
	private EditText ip_EditText;
	private EditText pwd_EditText;
	private FontService fontService;
	private SetupData setupData;
	private TextView title_TextView;
	private Activity a;
	private Intent intent;

	/**
	 * The views are bound before initService, and both come before initFont and initData, which
	 * need the views, fontService and setupData.
	 */
	public WifiManualView1(Activity a) {
		this.a = a;
		intent = a.getIntent();
		initView();
		initService();
		initFont();
		initData();
	}

	private void initData() {
		String ip = intent.getStringExtra("ip");
		String pwd = intent.getStringExtra("pwd");
		// If either extra holds text, the stored pair is ignored and both extras are shown as
		// given.
		if (isNull(ip) && isNull(pwd)) {
			ip = setupData.read("lastIp");
			pwd = setupData.read("lastPwd");
		}
		setData(ip, pwd);
	}

	/**
	 * True for null and for the empty string.
	 */
	private boolean isNull(String pwd) {
		return pwd == null || pwd.equals("");
	}

	private void setData(String ip, String pwd) {
		MyLog.log("ip:" + ip);
		ip_EditText.setText(ip);
		pwd_EditText.setText(pwd);
	}

	private void initFont() {
		fontService.setTypeface(ip_EditText);
		fontService.setTypeface(pwd_EditText);
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(confirm_Button);
	}

	private void initService() {
		fontService = new FontService(a);
		setupData = SetupData.getSetupData(a);
	}

	private void initView() {
		confirm_Button = (Button) a.findViewById(R.id.confirm_button);
		cancel_Button = (Button) a.findViewById(R.id.cancel_button);
		ip_EditText = (EditText) a.findViewById(R.id.ip_editText);
		pwd_EditText = (EditText) a.findViewById(R.id.pwd_editText);
		title_TextView = (TextView) a.findViewById(R.id.title_textView);
		title_TextView.setText(R.string.Connect);
	}

	public String getIp() {
		return ip_EditText.getText().toString();
	}

	public String getPwd() {
		return pwd_EditText.getText().toString();
	}

	public void linkSuccess() {
		a.setResult(Activity.RESULT_OK);
		a.finish();
	}

	public void saveLastData() {
		String ip = ip_EditText.getText().toString();
		String pwd = pwd_EditText.getText().toString();
		setupData.save("lastIp", ip);
		setupData.save("lastPwd", pwd);
	}

	public void isGuide() {
		cancel_Button.setText(R.string.back);
	}

	public void finish() {
		a.finish();
	}

	/**
	 * Sets result code 98 but leaves finishing the activity to the caller.
	 */
	public void back() {
		MyLog.log("back:");
		a.setResult(Back);
	}

}
