/*
 * Sets up the screen for asking for a forgotten password: the constructor finds the views, creates
 * the font service and applies fonts in that order. It adds no listeners, and the host activity
 * reads the entered address through getEmail and closes the screen through finish.
 */
package altefen.activity.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import altefen.activity.R;
import altefen.service.FontService;

public class ForgotPwdView {
	/**Activity*/
	private Activity activity;
	/**字体控制*/
	private FontService fontService;
	/**标题*/
	private TextView title_TextView;
	private TextView item_1_TextView;
	private TextView item_2_TextView;
	private Button cancel_Button;
	private Button confirm_Button;
	private EditText email_EditText;
	
	public ForgotPwdView(Activity a)
	{
		activity = a;
		initView();
		initService();
		initFont();
	}

	private void initFont()
	{
		// Only the title gets the str2 typeface; the labels, field and buttons get the service's
		// default.
		fontService.setTypeface(title_TextView,FontService.str2);
		fontService.setTypeface(item_1_TextView);
		fontService.setTypeface(item_2_TextView);
		fontService.setTypeface(email_EditText);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(confirm_Button);
	}

	private void initService()
	{
		fontService = new FontService(activity);
	}

	private void initView()
	{
		title_TextView = (TextView)activity.findViewById(R.id.title_textView);
		item_1_TextView = (TextView)activity.findViewById(R.id.item_1_textView);
		item_2_TextView = (TextView)activity.findViewById(R.id.item_2_textView);
		cancel_Button = (Button)activity.findViewById(R.id.cancel_button);
		confirm_Button = (Button)activity.findViewById(R.id.confirm_button);
		email_EditText = (EditText)activity.findViewById(R.id.email_editText);
	}
	
	/**
	 * Leading and trailing spaces are cut, so input made only of spaces comes back empty.
	 */
	public String getEmail()
	{
		return email_EditText.getText().toString().trim();
	}

	public void finish()
	{
		activity.finish();
	}
}
