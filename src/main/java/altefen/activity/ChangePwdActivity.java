/*
 * Edits the logged-in account. The form is prefilled from LoginService.systemUseBin, confirm
 * validates the fields, and a worker thread sends them to the server through updateUser. On
 * success the worker updates systemUseBin and LoginService.UserName and posts code 1 to handler.
 * The handler then shows a password-changed dialog, an email-changed dialog, both or a toast,
 * depending on mode and isChangeEmail. Server faults go through ServerHelp.sendError and a null
 * reply posts 3; with no network, a dialog closes the screen when dismissed.
 */
package altefen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.view.ChangePwdView;
import altefen.bin.UserBin;
import altefen.connect.SocketHelper;
import altefen.help.EmailHelp;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;
import altefen.service.AlertDialogService;
import altefen.service.ChangePwdService;
import altefen.service.FontService;
import altefen.service.LoginService;
import altefen.sql.SetupData;
import altefen.sql.UserSQLService;

import java.util.Map;

public class ChangePwdActivity extends BlurActivity {
	private TextView title_TextView;
	private TextView pwd_TextView;
	private TextView rPwd_TextView;
	private TextView email_TextView;
	private TextView firstname_TextView;
	private TextView surname_TextView;
	private TextView curpwd_TextView;
	private EditText pwd_EditText;
	private EditText rPwd_EditText;
	private EditText email_EditText;
	private EditText firstname_EditText;
	private EditText surname_EditText;
	private EditText curpwd_EditText;
	private Button cancel_Button;
	private Button confirm_Button;
	private FontService fontService;
	private UserSQLService sqlService;
	private SetupData setupData;
	private ChangePwdService service;
	private NetworkManager networkManager;
	
	/**
	 * Shared by the password-changed, no-reply and offline dialogs; each listener dismisses
	 * whatever dialog the field holds when it is clicked.
	 */
	Dialog dialog=null;
	private Dialog emailDialog = null;
	/**
	 * Set by the worker when the submitted email differs from the current account name, and read
	 * by the handler for code 1.
	 */
	boolean isChangeEmail = false;
	int mode=0;//用来标志是否修改密码。当mode=1时，修改密码。当email修改后不需要修改密码时，显示页面为mode=0。
	/**
	 * Built without a Looper, so it runs on the creating main thread, and the worker only posts
	 * codes to it. Code 1 relies on mode and isChangeEmail having been set before the post.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mode==1) {
					dialog=AlertDialogService.getMsg(
							ChangePwdActivity.this,
							R.string.changepswd,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (dialog != null
											&& dialog.isShowing())
										dialog.dismiss();
									setResult(RESULT_OK);
									finish();
								}
							}
							);
					dialog.show();
					
				}
				if (isChangeEmail) {
					emailDialog = AlertDialogService.getMsg(
							ChangePwdActivity.this,
							R.string.change_regis_email, 
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (emailDialog != null
											&& emailDialog.isShowing())
										emailDialog.dismiss();
									// With mode 1 this does not finish. The password dialog's
									// click then sets RESULT_OK and finishes, so the result
									// returned depends on which dialog is dismissed last.
									setResult(RESULT_CANCELED);
									if (mode!=1) {
										finish();
									}
								}
							});
					emailDialog.show();
				} else {
					// With no dialog to show, a toast confirms the change and the screen closes at
					// once.
					if (mode!=1) {
						ToastNew.makeText(ChangePwdActivity.this,
								R.string.changesuccessful,3000)
								.show();
						finish();
					}
				}
				break;
			case 2:
				String mString = (String) msg.obj;
				int code = msg.arg1;
				ServerHelp.ShowServerTip(ChangePwdActivity.this, code, mString);
				break;
			// Code 3 comes from a null server reply; this dialog only dismisses, leaving the form
			// open for another try.
			case 3:

				dialog = AlertDialogService.getMsg(ChangePwdActivity.this,
						R.string.change_regis_info, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
							}
						});
				dialog.show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		new ChangePwdView(this);
		initService();
		initView();
		// initFont needs fontService from initService and the views from initView, so these calls
		// must keep this order; setData also needs the views.
		initFont();
		sqlService = new UserSQLService(this);
		setupData = SetupData.getSetupData(this);
		setData();
	}

	public void cancel(View view) {
		finish();
	}

	public void confirm(View view) {
		confirm();

	}

	public void back(View view) {
		finish();
	}

	private void initFont() {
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

	private void setData() {
		// The email field starts with the account name, and the worker later compares the
		// submitted email against it to detect a change.
		email_EditText.setText(LoginService.systemUseBin.getName());
		String temp = null;
		temp = LoginService.systemUseBin.getFirstname();
		if (temp != null)
			firstname_EditText.setText(temp);
		temp = LoginService.systemUseBin.getSurname();
		if (temp != null)
			surname_EditText.setText(temp);

	}

	private void initService() {
		fontService = new FontService(this);
	}

	private void initView() {
		title_TextView = (TextView) this.findViewById(R.id.title_textView);
		pwd_TextView = (TextView) this.findViewById(R.id.pwd_textView);
		rPwd_TextView = (TextView) this.findViewById(R.id.rPwd_textView);
		email_TextView = (TextView) this.findViewById(R.id.email_textView);
		firstname_TextView = (TextView) this
				.findViewById(R.id.firstname_textView);
		surname_TextView = (TextView) this.findViewById(R.id.surname_textView);
		curpwd_TextView = (TextView) this.findViewById(R.id.curpwd_textView);
		pwd_EditText = (EditText) this.findViewById(R.id.pwd_editText);
		rPwd_EditText = (EditText) this.findViewById(R.id.rPwd_editText);
		email_EditText = (EditText) this.findViewById(R.id.email_editText);
		firstname_EditText = (EditText) this
				.findViewById(R.id.firstname_editText);
		surname_EditText = (EditText) this.findViewById(R.id.surname_editText);
		curpwd_EditText = (EditText) this.findViewById(R.id.curpwd_editText);
		cancel_Button = (Button) this.findViewById(R.id.cancel_button);
		confirm_Button = (Button) this.findViewById(R.id.confirm_button);
		title_TextView.setText(R.string.aptm);

	}

	public void confirm() {
		final UserBin ub = LoginService.systemUseBin;
		final String name = email_EditText.getText().toString();
		final String curpassword = curpwd_EditText.getText().toString();
		final String newpassword = pwd_EditText.getText().toString();
		String rPassword = rPwd_EditText.getText().toString();
		String firstname = firstname_EditText.getText().toString();
		String surname = surname_EditText.getText().toString();
		MenuShowActivity.getLanguage(this);
		// Checks run in this order: email present, email format, current password, first name.
		// Surname is optional, and each failure shows a message and sends nothing.
		if (name == null || name.equals("")) {
			ToastNew.makeText(this, R.string.noEmail, Toast.LENGTH_LONG).show();
		} else if (!EmailHelp.isEmail(name)) {
			ToastNew.makeText(this, R.string.emailError, Toast.LENGTH_LONG).show();
		} else if (curpassword == null || curpassword.equals("")) {
			ToastNew.makeText(this, R.string.nocurPsd, Toast.LENGTH_LONG).show();
		} else if (firstname == null || firstname.equals("")) {
			ToastNew.makeText(this, R.string.noName, Toast.LENGTH_LONG).show();
		} else {
			// Filling either new-password field switches to mode 1, which then needs both fields,
			// each at least 8 characters and equal. For example, "abcdefg" (7 characters) gets the
			// pswlenth dialog.
			if ((newpassword!=null&&!newpassword.equals(""))||((rPassword!=null&&!rPassword.equals("")))) {
				mode=1;
				if (newpassword == null || newpassword.equals("")) {
					ToastNew.makeText(this, R.string.nonewPsd, Toast.LENGTH_LONG).show();
					return;
				} else if (rPassword == null || rPassword.equals("")) {
					ToastNew.makeText(this, R.string.noRPsd, Toast.LENGTH_LONG).show();
					return;
				} else if (newpassword.length() < 8 || rPassword.length() < 8) {
					AlertDialogService.getMsg(this, R.string.pswlenth).show();
					return;
				} else if (!rPassword.equals(newpassword)) {
					ToastNew.makeText(this, R.string.rPsdError, Toast.LENGTH_LONG).show();
					return;
				}
			}else {
				// In mode 0 both new-password fields are empty, and newpassword is sent as that
				// empty string.
				mode=0;
			}
			boolean isnetworkConnected = SocketHelper.isnetworkConnected(this);
			if (isnetworkConnected) {
				networkManager = new NetworkManager(this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> map;
						if (MenuShowActivity.language == 2) {
							map = networkManager.updateUser(ub.getName(),
									curpassword, name, newpassword, firstname,
									surname, "ru");

						} else {
							map = networkManager.updateUser(ub.getName(),
									curpassword, name, newpassword, firstname,
									surname, "en");
						}
						// A "result" entry counts as success, a "faultcode" entry is passed to
						// ServerHelp.sendError, and a null map posts 3. A map with neither key
						// posts nothing.
						if (map != null && map.get("result") != null) {
							// ub is the same object as LoginService.systemUseBin, so this
							// comparison has to run before setName below overwrites the name.
							if (!ub.getName().equals(name)) {
								isChangeEmail = true;
							}
							LoginService.systemUseBin.setName(name);
							LoginService.systemUseBin.setFirstname(firstname);
							LoginService.systemUseBin.setSurname(surname);
							LoginService.UserName = name;
							handler.sendEmptyMessage(1);
						} else if (map != null && map.get("faultcode") != null) {
							ServerHelp.sendError(map, handler);

						} else if (map == null) {
							handler.sendEmptyMessage(3);
						}

					}
				}).start();
			} else {
				// Unlike the code 3 dialog, this offline dialog closes the screen when dismissed.
				dialog = AlertDialogService.getMsg(ChangePwdActivity.this,
						R.string.change_regis_info, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
								finish();
							}
						});
				dialog.show();
			}
		}
	}
}
