/*
 * Validates a registration form from a RegisterView and registers the user with the server.
 * register checks the network and the fields, stores the name and user locally, then calls
 * NetworkManager.userRegister on a worker thread. The outcome comes back as a Message to handler,
 * which shows dialogs and calls v.registerOk on success. The dialog field is shared, so each click
 * listener dismisses whichever dialog was assigned last.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.activity.view.RegisterView;
import altefen.bin.UserBin;
import altefen.connect.SocketHelper;
import altefen.help.EmailHelp;
import altefen.help.SaveNameHelp;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;
import altefen.sql.SetupData;
import altefen.sql.UserSQLService;

import java.util.Map;

public class RegisterService {
	/**
	 * These are the message codes handler switches on; the worker thread posts 1 and 3 directly.
	 */
	public static final int	Register_Success	= 1;
	public static final int	Register_Fail		= 2;
	public static final int	ShowStr				= 3;

	private Context			context;
	private RegisterView	v;
	private UserSQLService	sqlService;
	private SetupData		setupData;
	private NetworkManager	networkManager;
	Dialog					dialog				= null;

	public RegisterService(Context context, RegisterView v) {
		this.context = context;
		this.v = v;
		sqlService = new UserSQLService(context);
		setupData = SetupData.getSetupData(context);
	}

	/**
	 * Checks run in this order and stop at the first failure: empty name, name not an email, empty
	 * password, empty repeat, empty first name, either password shorter than 8 characters (shown
	 * as a dialog), then passwords that differ. The surname is not checked.
	 */
	public void register() {
		UserBin ub = v.getBin();
		final String name = ub.getName();
		final String password = ub.getPassword();
		final String rPassword = ub.getrPassword();
		ub.getEmail();
		final String firstname = ub.getFirstname();
		final String surname = ub.getSurname();
		MenuShowActivity.getLanguage(context);
		if (SocketHelper.isnetworkConnected(context)) {
			if (name == null || name.equals("")) {
				ToastNew.makeText(context, R.string.noEmail, Toast.LENGTH_LONG).show();
				return;
			}
			if (!EmailHelp.isEmail(name)) {
				ToastNew.makeText(context, R.string.emailError, Toast.LENGTH_LONG).show();
				return;
			}
			if (password == null || password.equals("")) {
				ToastNew.makeText(context, R.string.noPsd, Toast.LENGTH_LONG).show();
				return;
			}
			if (rPassword == null || rPassword.equals("")) {
				ToastNew.makeText(context, R.string.noRPsd, Toast.LENGTH_LONG).show();
				return;
			}
			if ((firstname == null || firstname.equals(""))) {
				ToastNew.makeText(context, R.string.noNameReg, Toast.LENGTH_LONG).show();
				return;
			} else if (password.length() < 8 || rPassword.length() < 8) {
				AlertDialogService.getMsg(context, R.string.pswlenth).show();
				return;
			}
			if (!rPassword.equals(password)) {
				ToastNew.makeText(context, R.string.rPsdError, Toast.LENGTH_LONG).show();
				return;
			}
			// The name and the local user row are saved before the server answers, so they remain
			// even if the server registration fails.
			LoginService.UserName = name;
			saveName(name);
			sqlService.insert(ub);
			networkManager = new NetworkManager(context);
			new Thread(new Runnable() {
				public void run() {
					Map<String, String> map;
					// language 2 is Russian
					if (MenuShowActivity.language == 2) {
						map = networkManager.userRegister(name, password,
								rPassword, firstname, surname, "ru");
					} else {
						map = networkManager.userRegister(name, password,
								rPassword, firstname, surname, "en");
					}
					// An "id" key means success. A map with "faultcode" goes to
					// ServerHelp.sendError with this handler, whose Register_Fail case reads the
					// message from obj and the code from arg1. A non-null map with neither key
					// posts nothing.
					if (map != null && map.get("id") != null) {
						handler.sendEmptyMessage(1);
					} else if (map != null && map.get("faultcode") != null) {
						ServerHelp.sendError(map, handler);
					} else if (map == null) {
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		} else {
			// When offline, nothing is saved and only the not-finished dialog is shown.
			dialog = AlertDialogService.getMsg(context, R.string.Regist_not_finished, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the service.
	 * That thread must have a Looper, normally the UI thread, for the worker's messages to reach
	 * the dialogs.
	 */
	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
									case Register_Success:
										dialog = AlertDialogService.getMsg(context, R.string.finish_regis, new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												if (dialog != null && dialog.isShowing()) {
													dialog.dismiss();
												}
												// registerOk runs only after the user dismisses the
												// success dialog.
												v.registerOk();
											}
										});
										dialog.show();
										break;
									case Register_Fail:
										String mString = (String) msg.obj;
										int code = msg.arg1;
										ServerHelp.ShowServerTip(context, code, mString);
										break;
									case ShowStr:
										dialog = AlertDialogService.getMsg(context, R.string.Regist_not_finished, new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												if (dialog != null && dialog.isShowing()) {
													dialog.dismiss();
												}
											}
										});
										dialog.show();
										break;
									}
								}
							};

	private void saveName(String Name) {
		setupData.save("lastName", Name);
		SaveNameHelp.saveName(context, Name);
	}
}
