/*
 * Registers a user locally only. It reads the RegisterView form and checks that the name is a
 * non-empty email not already in the local user table, and that both passwords are present and
 * equal. It then saves the name, inserts the user and calls v.registerOk synchronously. It makes
 * no network call and has no password-length or first-name check.
 */
package altefen.service;

import android.content.Context;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.activity.view.RegisterView;
import altefen.bin.UserBin;
import altefen.help.EmailHelp;
import altefen.help.SaveNameHelp;
import altefen.sql.SetupData;
import altefen.sql.UserSQLService;

public class RegisterService1 {
	private Context			context;
	private RegisterView	v;
	private UserSQLService	sqlService;
	private SetupData		setupData;

	public RegisterService1(Context context, RegisterView v) {
		this.context = context;
		this.v = v;
		sqlService = new UserSQLService(context);
		setupData = SetupData.getSetupData(context);
	}

	public void register() {
		UserBin ub = v.getBin();
		String name = ub.getName();
		String password = ub.getPassword();
		String rPassword = ub.getrPassword();
		ub.getEmail();
		if (name == null || name.equals("")) {
			ToastNew.makeText(context, R.string.noEmail, Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (!EmailHelp.isEmail(name)) {
			ToastNew.makeText(context, R.string.emailError, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// The duplicate check uses the local database only. It runs before the password checks, so
		// a taken name is reported first.
		UserBin ubTemp = sqlService.selectByName(name);
		if (ubTemp != null) {
			ToastNew.makeText(context, R.string.haveName, Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (password == null || password.equals("")) {
			ToastNew.makeText(context, R.string.noPsd, Toast.LENGTH_LONG)
					.show();
			return;
		}

		if (rPassword == null || rPassword.equals("")) {
			ToastNew.makeText(context, R.string.noRPsd, Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (!rPassword.equals(password)) {
			ToastNew.makeText(context, R.string.rPsdError, Toast.LENGTH_LONG)
					.show();
			return;
		}
		LoginService.UserName = name;
		saveName(name);
		sqlService.insert(ub);
		v.registerOk();
	}
	
	/**
	 * Stores the name under "lastName" in SetupData and also through SaveNameHelp.
	 */
	private void saveName(String Name){
		 setupData.save("lastName", Name);
		 SaveNameHelp.saveName(context,Name);
       }

}
