/*
 * Drives the login screen for a remote account whose name must be an email address. The
 * constructor restores the remember-password checkbox, and init fills the form from the stored
 * last name and password. login checks the input on the UI thread, then asks
 * NetworkManager.checkAuth on a new thread and reports back through the handler h with the
 * Success, Fail or ShowStr codes. An accepted reply sets the static systemUseBin and UserName for
 * other code to read. destory stores the checkbox state and runs before each path that leaves the
 * screen.
 */
package altefen.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.activity.view.LoginView;
import altefen.bin.UserBin;
import altefen.connect.SocketHelper;
import altefen.help.EmailHelp;
import altefen.help.SaveNameHelp;
import altefen.help.SystemHelp;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;
import altefen.sql.SetupData;
import altefen.sql.UserSQLService;

import java.util.HashMap;
import java.util.Map;

public class LoginService {
	/**
	 * 登陆成功
	 */
	public static final int Success = 1;
	/**
	 * 登陆失败
	 */
	public static final int Fail = 2;
	/**
	 * Posted when checkAuth returns null; shows the same no-internet toast that login shows when
	 * no network is available.
	 */
	public static final int ShowStr = 3;

	/**
	 * Null until a reply carrying a firstname or faultcode key arrives; then it holds the UserBin
	 * taken from the form.
	 */
	public  static UserBin systemUseBin;
	public  static String UserName;
	private LoginView view;
	private SetupData setupData;
	private Context context;
	private UserSQLService userSQLService;
	public static Map<String, String>chipMap = new HashMap<String, String>();
	public  Handler h = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Success:
				ToastNew.makeText(context, R.string.loingOk,3000).show();
				break;
			case 5:
				ToastNew.makeText(context, R.string.userError,Toast.LENGTH_LONG).show();
				break;
			case Fail:
				String mString = (String) msg.obj;
				int code = msg.arg1;
				ServerHelp.ShowServerTip(context, code, mString);
				break;
				case ShowStr:
					ToastNew.makeText(context, R.string.noInternetWhileLogin, 1000).show();
					
					break;
			}
		}

	};
	private NetworkManager networkManager;
	
	public LoginService(Context context, LoginView view) {
		this.context = context;
		this.view = view;
		userSQLService = new UserSQLService(context);
		setupData = SetupData.getSetupData(context);
		
		// A value of 1 means the checkbox was ticked when destory last ran; the default of 0
		// leaves it unticked on a first start.
		int lastsave = setupData.readInt("lastSave", 0);//保存状态
		if(lastsave==1){
			view.isSave(true);
		}
		else{			
			view.isSave(false);
		}
	}

	/**
	 * 从数据库读取保存的密码
	 */
	public void init() {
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
	 * Fills the form only when a non-empty name is stored; the password is empty if the checkbox
	 * was off at the last save.
	 */
	private void havePwd() {
		String lastName = setupData.read("lastName");//得到用户登录名
		String lastPassword = setupData.read("lastPassword");//得到用户的密码 
		if(lastName!=null&&!lastName.equals("")){		
			UserBin ub = new UserBin();
			ub.setName(lastName);
			ub.setPassword(lastPassword);
			view.setUser(ub);			
		}
	}

	public void toRegister() {
		view.toRegister();
	}

	public void loginOk() {
		destory();
		view.loginOk();
	}

	/**
	 * 一般用户登陆
	 */
	public void login() {
		SystemHelp.sys_loginmode=0;
		final UserBin ub = view.getUser();
		final String name = ub.getName();
		final String pwd = ub.getPassword();	
		// Refreshes MenuShowActivity.language, which the worker reads: a value of 2 sends "ru" to
		// checkAuth, any other value sends "en".
		MenuShowActivity.getLanguage(context);
		
		// Checks run in order: empty name, email format, empty password, then connectivity; the
		// first failure shows its toast and nothing else happens.
		if ((name != null) && !name.equals("")) {
			if (!EmailHelp.isEmail(name)) {
				ToastNew.makeText(context, R.string.emailError, Toast.LENGTH_LONG).show();
			} else {
				if ((pwd != null) && !pwd.equals("")) {
					if(SocketHelper.isnetworkConnected(context)){//判断网络是否可用
					networkManager = new NetworkManager(context);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String>map; 
							if(MenuShowActivity.language==2){
								 map = networkManager.checkAuth(name, pwd, "ru");
							}else{
								 map = networkManager.checkAuth(name, pwd, "en");
							}
							
							h.obtainMessage();
							// A firstname key is treated as success; otherwise a faultcode key
							// records the user and hands the map and h to ServerHelp.sendError; a
							// map with neither key does nothing.
							if (map != null&&map.get("firstname") != null) {
								systemUseBin = ub;
								systemUseBin.setFirstname(map.get("firstname"));
								systemUseBin.setSurname(map.get("surname"));
								systemUseBin.setPassword(pwd);
								UserName = name;
								saveName(name, pwd);
								destory();
								view.loginOk();								
							} 
							
							
							else if(map!=null&&map.get("faultcode") != null){
								systemUseBin = ub;
								systemUseBin.setFirstname(map.get("firstname"));
								systemUseBin.setSurname(map.get("surname"));
								UserName = name;
								saveName(name, pwd);
								
								ServerHelp.sendError(map,h);
							}
							
							else if (map==null){
								// The name is still saved even when no reply was received, so it
								// is offered on the next start.
								saveName(name, pwd);
								h.sendEmptyMessage(ShowStr);
							}

						}
					}).start();
					}else{
						ToastNew.makeText(context, R.string.noInternetWhileLogin, 1000).show();
					}
				} else {
					ToastNew.makeText(context, R.string.noPsd, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			ToastNew.makeText(context, R.string.noEmail, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 跳过登陆
	 */
	public void toskipLogin() {
		destory();
		view.loginOk1();
	}

	/**
	 * 保存密码
	 * 
	 * @param name
	 */
	private void saveName(String name, String psw) {
		// With the box ticked the password is kept; otherwise an empty string replaces it, so
		// havePwd later shows the name with a blank password.
		if (view.isSave()) {
			setupData.save("lastName", name);//保存用户名	
			setupData.save("lastPassword", psw);//保存用户的密码			
		} else {	
			setupData.save("lastName", name);//保存用户名		
			setupData.save("lastPassword", "");//空密码			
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
		if (SaveNameHelp.haveName(context)) {
			view.toAllName();
		}

	}

	/**
	 * 设置当前姓名
	 * 
	 * @param name
	 */
	public void setName(String name) {
		UserBin ub = new UserBin();
		ub.setName(name);
		ub.setPassword("");
		view.setUser(ub);

	}

	/**
	 * 销毁
	 */
	public void destory() {
		// Stores the checkbox as 1 or 0 so the constructor can restore it on the next start.
		if (view.isSave()) {
			setupData.saveInt("lastSave", 1);
		} else {	
			setupData.saveInt("lastSave", 0);
		}
	}

}
