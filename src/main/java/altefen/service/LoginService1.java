/*
 * Offline variant of the login screen that checks credentials against the local user table through
 * userSQLService, with no network call and no handler. init reloads the stored user for the last
 * saved name and ticks the remember box. login and loginfirst both compare the typed password with
 * the stored row; on a match they set the static UserName, save the name and call view.loginOk.
 * Only the name goes into setupData, never the password.
 */
package altefen.service;

import android.content.Context;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.activity.view.LoginView;
import altefen.bin.UserBin;
import altefen.help.SaveNameHelp;
import altefen.sql.SetupData;
import altefen.sql.UserSQLService;

public class LoginService1 {
	private LoginView view;
	private SetupData setupData;
	private Context context;
	private UserSQLService userSQLService;
	public static String UserName;
	
	public LoginService1(Context context ,LoginView view){
		this.context = context;
		this.view = view;
		userSQLService = new UserSQLService(context);
		setupData = SetupData.getSetupData(context);
	}
	
	/**
	 * 从数据库读取保存的密码
	 */
	public void init(){
		havePwd();
		haveName();
		int logout =setupData.readInt("IsLastLogout",0); 
		if(logout==0){
		}
	}
	
	private void haveName() {
		view.haveName(SaveNameHelp.haveName(context));
	}

	/**
	 * saveName writes an empty "lastName" when the box was off, so the form stays blank and the
	 * box keeps its default then.
	 */
	private void havePwd() {
		String lastName = setupData.read("lastName");
		if(lastName!=null&&!lastName.equals("")){
			UserBin ub = userSQLService.selectByName(lastName);
			view.setUser(ub);
			view.isSave(true);
		}
	}

	public void toRegister() {
		view.toRegister();
	}

	public void loginOk() {
		view.loginOk();
	}
	
	/**
	 * 一般用户登陆
	 */
	public void login(){
		UserBin ub = view.getUser();
		String name = ub.getName();
		String pwd = ub.getPassword();
		if(name==null||name.equals("")){
			ToastNew.makeText(context, R.string.noName,Toast.LENGTH_LONG).show();
		}else if(pwd==null||pwd.equals("")){
			ToastNew.makeText(context, R.string.noPsd,Toast.LENGTH_LONG).show();
		}else{
			UserBin ubTemp = userSQLService.selectByName(name);
			// A missing row or a different password gives the same userError toast; equals makes
			// the comparison exact and case-sensitive.
			if(ubTemp!=null&&ubTemp.getPassword().equals(pwd)){
				UserName = name;
				saveName(name);
				view.loginOk();
			}else{
				ToastNew.makeText(context, R.string.userError,Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * 登录页面进行一个判断 判断用户名和密码是否符合要求
	 */
	
	public void loginfirst(){
		// Same as login except that an empty name returns silently, without the noName toast.
		UserBin ub = view.getUser();
		String name = ub.getName();
		String pwd = ub.getPassword();
		if(name==null||name.equals("")){
			return ;
		}else if(pwd==null||pwd.equals("")){
			ToastNew.makeText(context, R.string.noPsd,Toast.LENGTH_LONG).show();
			return ;
		}else{
			UserBin ubTemp = userSQLService.selectByName(name);
			if(ubTemp!=null&&ubTemp.getPassword().equals(pwd)){
				UserName = name;
				saveName(name);
				view.loginOk();
			}else{
				ToastNew.makeText(context, R.string.userError,Toast.LENGTH_LONG).show();
			}
		}
	}
	

	/**
	 * 跳过登陆
	 */
	public void toskipLogin() {
		view.loginOk1();
	}

	
	/**
	 * 保存密码
	 * 
	 * @param name
	 */
	private void saveName(String name) {
		// With the box unticked the name is cleared here, but SaveNameHelp still records it for
		// the name list.
		if(view.isSave()){
			setupData.save("lastName",name);		
		}else{
			setupData.save("lastName","");
		}
		SaveNameHelp.saveName(context, name);
	}

	/**
	 * 忘记密码
	 */
	public void toForgotPwd() {
		view.toForgotPwd();
	}
	
	
	
	/**
	 * 显示姓名
	 */
	public void showName() {
		if(SaveNameHelp.haveName(context)){
			view.toAllName();
		}
			
	}

	/**
	 * 设置当前姓名
	 * @param name
	 */
	public void setName(String name) {
		// The password is cleared so the user must type it again after picking a name from the
		// list.
		UserBin ub = new UserBin();
		ub.setName(name);
		ub.setPassword("");
		view.setUser(ub);
		
	}


}
