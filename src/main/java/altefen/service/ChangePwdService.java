/*
 * Validates a new four-character password entered twice, then either sends it to the cooker as a
 * Wi-Fi password packet or saves it for the logged-in user, depending on the mode the screen was
 * opened with.
 */
package altefen.service;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.activity.view.ChangePwdView;
import altefen.bin.UserBin;
import altefen.sql.UserSQLService;

//更改密码 service
public class ChangePwdService {

	private Context context;
	private ChangePwdView view;
	private UserSQLService userSqlService;
	public static final String Mode = "Mode";
	public static final int WifiPwd = 1;
	public static final int UserPwd = 2;
	
	/**
	 * Selects the update path in confirm: the screen's "Mode" extra, WifiPwd when it has none.
	 * Any value other than WifiPwd or UserPwd passes validation and then does nothing.
	 */
	private int mode;
	
	
	public ChangePwdService(Context context, ChangePwdView view) {
		this.context = context;
		this.view = view;
		// Assumes the context is an Activity; the mode is read once, when the service is built.
		mode = ((Activity) context).getIntent().getIntExtra(Mode, WifiPwd);
		
		userSqlService = new UserSQLService(context);
	}
	
	
	//按下确认按钮
	public void confirm() {
		String pwd = view.getPwd();
		String rPwd = view.getRPwd();
		
		
		// Checks run in a fixed order and stop at the first failure: empty password, empty repeat,
		// length, then match. For example, "123" and "123" fail with the length message before the
		// match is checked.
		if(pwd == null || pwd.equals("")){
			ToastNew.makeText(context, R.string.noPsd, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(rPwd == null || rPwd.equals("")){
			ToastNew.makeText(context, R.string.noRPsd, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(pwd.length() != 4 || rPwd.length() != 4){
			ToastNew.makeText(context, R.string.pwdLeng, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!pwd.equals(rPwd)){
			ToastNew.makeText(context, R.string.rPsdError, Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch (mode) {
		case WifiPwd:
			updateWifiPwd(pwd);
			break;
			
		case UserPwd:
			updateUserPwd(pwd);
			break;

		}
		
	}


	//重置wifi密码
	private void updateWifiPwd(String pwd) {
		byte[] buffer = DataProtocolService.getCAChangePwd(pwd);
		if (buffer != null) {
			WifiConnectService.mConncetInterface.writeAgreement(buffer);
		}
		// Closes the screen even when no packet was built.
		view.finish();
	}
	
	//更新用户密码
	private void updateUserPwd(String pwd) {
		UserBin ub = userSqlService.selectByName(LoginService.UserName);
		// When no user matches LoginService.UserName, nothing is saved and the screen stays open
		// with no message.
		if(ub != null){
			ub.setPassword(pwd);
			userSqlService.update(ub);
			ToastNew.makeText(context, R.string.pcs, Toast.LENGTH_SHORT).show();
			view.finish();
		}
	}
	
}
