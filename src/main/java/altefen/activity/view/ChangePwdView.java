/*
 * Holds the views of a password change screen: it finds them in the activity's layout, applies the
 * app fonts and sets the title. It also exposes the two password fields' text. The constructor
 * order matters, since initFont needs both the FontService made by initService and the views found
 * by initView.
 */
package altefen.activity.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import altefen.activity.R;
import altefen.service.FontService;

public class ChangePwdView
{
	private Activity 					activity;
	private FontService 				fontService;
	private TextView					title_TextView,pwd_TextView,rPwd_TextView,curpwd_TextView,
	                                    firstname_TextView, surname_TextView,email_TextView;
	private EditText					pwd_EditText,rPwd_EditText,email_EditText,firstname_EditText,
	                                    surname_EditText,curpwd_EditText;
	private Button             			cancel_Button,confirm_Button;

	public ChangePwdView(Activity activity)
	{
		this.activity = activity;
		initService();
		initView();
		initFont();
	}
	private void initFont()
	{
		// The title gets the FontService.str2 face; every other label, field and button gets the
		// default.
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(pwd_TextView);
		fontService.setTypeface(rPwd_TextView);
		fontService.setTypeface(email_TextView);
		fontService.setTypeface(firstname_TextView);
		fontService.setTypeface(surname_TextView);
		fontService.setTypeface(curpwd_TextView);
		fontService.setTypeface(email_EditText);
		fontService.setTypeface(firstname_EditText);
		fontService.setTypeface(surname_EditText);
		fontService.setTypeface(curpwd_EditText);
		fontService.setTypeface(pwd_EditText);
		fontService.setTypeface(rPwd_EditText);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(confirm_Button);
	}
	private void initService()
	{
		fontService=new FontService(activity);
	}
	private void initView()
	{
		title_TextView=(TextView)activity.findViewById(R.id.title_textView);
		pwd_TextView=(TextView)activity.findViewById(R.id.pwd_textView);
		rPwd_TextView=(TextView)activity.findViewById(R.id.rPwd_textView);
		email_TextView=(TextView)activity.findViewById(R.id.email_textView);
		firstname_TextView=(TextView)activity.findViewById(R.id.firstname_textView);
		surname_TextView=(TextView)activity.findViewById(R.id.surname_textView);
		curpwd_TextView=(TextView)activity.findViewById(R.id.curpwd_textView);
		pwd_EditText=(EditText)activity.findViewById(R.id.pwd_editText);
		rPwd_EditText=(EditText)activity.findViewById(R.id.rPwd_editText);
		email_EditText=(EditText)activity.findViewById(R.id.email_editText);
		firstname_EditText=(EditText)activity.findViewById(R.id.firstname_EditText);
		surname_EditText=(EditText)activity.findViewById(R.id.surname_editText);
		curpwd_EditText=(EditText)activity.findViewById(R.id.curpwd_editText);
		cancel_Button=(Button)activity.findViewById(R.id.cancel_button);
		confirm_Button=(Button)activity.findViewById(R.id.confirm_button);
		// The title comes from the R.string.aptm string resource rather than the layout.
		title_TextView.setText(R.string.aptm);
	}
	public String getRPwd()
	{
		// Returns the repeated password exactly as typed; comparing it with getPwd is left to the
		// caller.
		return rPwd_EditText.getText().toString();
	}
	public String getPwd()
    {
        // Returns the new password field's text as typed, empty if nothing was entered.
        return pwd_EditText.getText().toString();
    }
	public void finish()
	{
		// Closes the hosting activity; this class keeps no state of its own to save.
		activity.finish();
	}
}
