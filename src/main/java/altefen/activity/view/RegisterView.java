/*
 * Binds the registration form of an activity: it finds the name, password, repeat-password and two
 * name fields, sets the title and applies fonts through FontService. getBin copies the form into a
 * new UserBin, and registerOk closes the screen.
 */
package altefen.activity.view;

import android.app.Activity;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.UserBin;
import altefen.service.FontService;

public class RegisterView {
	private EditText name_EditText;
	private EditText password_EditText;
	private EditText rPassword_EditText;
	private Button confirm_Button;
	private TextView name_TextView;
	private TextView password_TextView;
	private TextView rPassword_TextView;
	private FontService fontService;
	private Activity activity;
	private TextView title_TextView;
	private EditText firstname_EditText;
	private EditText surname_EditText;

	/**
	 * initFont styles the views found by initView and uses the fontService created by initService,
	 * so all three must run in this order.
	 */
	public RegisterView(Activity activity) {
		super();
		this.activity = activity;
		initView();
		initService();
		initFont();
	}
	private void initFont() {
		fontService.setTypeface(name_EditText);
		fontService.setTypeface(password_EditText);
		fontService.setTypeface(rPassword_EditText);
		fontService.setTypeface(confirm_Button);
		fontService.setTypeface(name_TextView);
		fontService.setTypeface(password_TextView);
		fontService.setTypeface(rPassword_TextView);
		fontService.setTypeface(title_TextView, FontService.str2);
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	private void initView() {
		name_EditText = (EditText) activity.findViewById(R.id.name_editText);
		// Combines the text class with the email variation, so the name field gets an email-style
		// keyboard.
		name_EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		password_EditText = (EditText) activity
				.findViewById(R.id.password_editText);
		rPassword_EditText = (EditText) activity
				.findViewById(R.id.rPassword_editText);
		firstname_EditText  = (EditText) activity
				.findViewById(R.id.firstname_EditText);// 姓
		surname_EditText	= (EditText) activity
				.findViewById(R.id.surname_editText1);// 名
		confirm_Button = (Button) activity.findViewById(R.id.confirm_button);
		name_TextView = (TextView) activity.findViewById(R.id.name_textView);
		password_TextView = (TextView) activity
				.findViewById(R.id.password_textView);
		rPassword_TextView = (TextView) activity
				.findViewById(R.id.rPassword_textView);
		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		title_TextView.setText(R.string.register);
	}

	/**
	 * Reads every field at call time and trims surrounding whitespace, so an all-space entry
	 * becomes an empty string. Nothing is checked here, including whether the two passwords match.
	 */
	public UserBin getBin() {
		UserBin ub = new UserBin();
		ub.setName(name_EditText.getText().toString().trim());
		ub.setPassword(password_EditText.getText().toString().trim());
		ub.setrPassword(rPassword_EditText.getText().toString().trim());
		ub.setFirstname(firstname_EditText.getText().toString().trim());
		ub.setSurname(surname_EditText.getText().toString().trim());
		return ub;
	}

	/**
	 * Only closes the activity; it does not return any result.
	 */
	public void registerOk() {
		activity.finish();
	}
}
