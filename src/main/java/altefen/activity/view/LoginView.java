/*
 * Wraps the login screen's widgets, which are found on the activity's content view instead of an
 * inflated layout. Its methods read the trimmed credentials and the save choice, and fill the
 * fields from a UserBin or a name. They also start the register, forgot-password and saved-names
 * screens under distinct request codes, and close the activity with one of two result codes.
 */
package altefen.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import altefen.activity.ForgotPwdActivity;
import altefen.activity.R;
import altefen.activity.RegisterActivity;
import altefen.activity.SaveNameActivity;
import altefen.bin.UserBin;
import altefen.help.SystemHelp;
import altefen.service.FontService;

public class LoginView {

	/**
	 * Request codes 0, 1 and 2 stay distinct so the activity's onActivityResult can tell which
	 * screen returned.
	 */
	public static final int ToSaveName = 2;

	public static final int ToForgotPwd = 1;

	public static final int ToRegister = 0;

	private EditText name_editText;//用户名输入
	
	private EditText passdword_editText;//密码输入
	
	private Button loginin_button;//登录按钮
	
	private Button register_button;//注册按钮
	
	private Button fp_button;//忘记密码按钮
	
	private TextView sp_textView;//保存密码提示
	
	private CheckBox checkBox;//保存密码选择框

	private FontService fontService;

	private Activity activity;
	
	private ImageView name_imageView;//用户名匹配标识图
	
	private TextView tp_textView;//提示信息
	
	public LoginView(Activity activity){
		this.activity = activity;
		initView();
		initService();
		initFont();
	}
	
	private void initFont(){
		fontService.setTypeface(name_editText);
		fontService.setTypeface(passdword_editText);
		fontService.setTypeface(sp_textView);
		fontService.setTypeface(loginin_button);
		fontService.setTypeface(register_button);
		fontService.setTypeface(fp_button);
	}
	private void initService(){
		fontService = new FontService(activity);
	}
	
	private void initView(){
		// The activity's content view must already hold these ids; otherwise findViewById returns
		// null and the next line throws.
		name_editText = (EditText)activity.findViewById(R.id.name_editText);
		// The email variation only changes the keyboard; no address check is made.
		name_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);//设置输入模式为邮箱地址
		passdword_editText = (EditText)activity.findViewById(R.id.passdword_editText);
		sp_textView = (TextView)activity.findViewById(R.id.sp_textView);
		loginin_button = (Button)activity.findViewById(R.id.loginin_button);
		register_button = (Button)activity.findViewById(R.id.register_button);
		fp_button = (Button)activity.findViewById(R.id.fp_button);
		checkBox = (CheckBox)activity.findViewById(R.id.checkBox);
		name_imageView = (ImageView)activity.findViewById(R.id.name_imageView);
		tp_textView = (TextView)activity.findViewById(R.id.tp_textView);
	}

	public void setUser(UserBin ub){
		// A null UserBin leaves both fields as they are.
		if(ub!=null){
			name_editText.setText(ub.getName());
			passdword_editText.setText(ub.getPassword());
		}
	}

	public void setUserName(String name){
		name_editText.setText(name);
	}
	
	public void toRegister(){
		Intent in = new Intent(activity,RegisterActivity.class);
		activity.startActivityForResult(in, ToRegister);
	}
	
	public void loginOk(){
		activity.setResult(Activity.RESULT_OK);
		// Returns RESULT_OK (-1) to the caller, while loginOk1 returns 1 and first sets
		// SystemHelp.sys_loginmode to 1.
		activity.finish();
	}
	
	public void loginOk1(){
		SystemHelp.sys_loginmode=1;
		activity.setResult(1);
		activity.finish();
	}
	
	public UserBin getUser(){
		UserBin ub = new UserBin();
		// Both fields are trimmed, so " x " becomes "x" and blank input becomes an empty string.
		ub.setName(name_editText.getText().toString().trim());
		ub.setPassword(passdword_editText.getText().toString().trim());
		return ub;
	}
	
	public boolean isSave(){
		return checkBox.isChecked();
	}
	
	public void isSave(boolean b){
		checkBox.setChecked(b);
	}
	
	//跳转到忘记密码界面
	public void toForgotPwd(){
		Intent in = new Intent(activity,ForgotPwdActivity.class);
		activity.startActivityForResult(in, ToForgotPwd);
	}

	public void haveName(boolean b) {
		if(b){
			name_imageView.setImageResource(R.drawable.login_3);
		}else{
			name_imageView.setImageResource(R.drawable.bg_null);
		}
		// Both branches end with the icon GONE, which also frees its layout space.
		name_imageView.setVisibility(View.GONE);
		
	}

	public void toAllName() {
		Intent in = new Intent(activity,SaveNameActivity.class);
		activity.startActivityForResult(in, ToSaveName);
		
	}
}
