/*
 * Handles the actions of a settings screen through a SettingView. Changing user info or the name
 * first asks ServerHelp to check the multicooker registration, passing a handler. The handler's
 * reply code decides whether to open the change screen, show a server error or a notice dialog, or
 * offer to open RegisterMulticookerActivity. The other actions start activities directly or finish
 * the activity with a result code for its caller.
 */
package altefen.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import altefen.activity.AboutActivity;
import altefen.activity.ChangeNameActivity;
import altefen.activity.ChangePwdActivity;
import altefen.activity.HelpActivity;
import altefen.activity.R;
import altefen.activity.RegisterMulticookerActivity;
import altefen.activity.SettingUpdateActivity;
import altefen.activity.view.SettingView;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;
import altefen.sql.SetupData;

public class SettingService {
	public static final int	ToChangeUserPwd	= 0;
	public static final int	ToUpgrade		= 1;
	public static final int	ToTimeout		= 2;
	/**
	 * Request code for the change-password and change-name screens. It equals ToChangeUserPwd (0),
	 * while upgrade uses ToUpgrade (1).
	 */
	private static final int ToLog = 0;

	private SettingView		v;
	private Context			context;
	private Dialog			dialog;
	NetworkManager networkManager;
	public SettingService(Context context, SettingView v) {
		this.v = v;
		this.context = context;
	}

	public void UpdateUserInfo() {
		ServerHelp.checkCookerRegister(context, handlerUpdateinfo);
	}

	/**
	 * Uses the same handler as UpdateUserInfo, but the check goes through checkHasCookerRegister.
	 */
	public void UpdateUserInfoUnConnect() {
		ServerHelp.checkHasCookerRegister(context, handlerUpdateinfo);
	}

	/**
	 * Passes Mode 2 to ChangePwdActivity; its result returns to the view's activity under request
	 * code ToLog.
	 */
	public void UpdateInfo() {
		Activity activity = v.getActivity();
		Intent in = new Intent(context, ChangePwdActivity.class);
		in.putExtra("Mode", 2);
		activity.startActivityForResult(in, ToLog);
	}

	/**
	 * Reply codes: 1 opens the info screen, 2 shows the server message from obj with the code from
	 * arg1, 3 and 5 show notice dialogs, and 4 offers multicooker registration. It is created
	 * without a Looper, so it runs on the thread that built the service.
	 */
	private Handler	handlerUpdateinfo	= new Handler() {
											public void handleMessage(Message msg) {
												switch (msg.what) {
												case 1:
													UpdateInfo();
													break;
												case 2:
													String mString = (String) msg.obj;
													int code = msg.arg1;
													ServerHelp.ShowServerTip(context, code, mString);
													break;
												case 3:
														AlertDialogService.getMsg(context, R.string.change_regis_info).show();
													break;
												case 4:
													// The listener dismisses the dialog through the
													// shared field before starting the registration
													// activity.
													dialog = AlertDialogService.getMsg(context, R.string.mc_not_registered, new OnClickListener() {
														@Override
														public void onClick(View v) {
															if (dialog != null && dialog.isShowing()) {
																dialog.dismiss();
															}
															Intent in = new Intent(context, RegisterMulticookerActivity.class);
															context.startActivity(in);
														}
													});
													dialog.show();
													break;
												case 5:
													AlertDialogService.getMsg(context, R.string.registerckr).show();
													break;
												}
											};
										};

	public void changeUserName() {
		ServerHelp.checkCookerRegister(context, handlerChangename);
	}

	/**
	 * Handles the same codes as handlerUpdateinfo, except that 3 shows the no-connection notice
	 * and 5 is not handled.
	 */
	private Handler	handlerChangename	= new Handler() {
											public void handleMessage(Message msg) {
												switch (msg.what) {
												case 1:
													changeName();
													break;
												case 2:
													String mString = (String) msg.obj;
													int code = msg.arg1;
													ServerHelp.ShowServerTip(context, code, mString);
													break;
												case 3:
													AlertDialogService.getMsg(context, R.string.No_Internet_connection).show();
													break;
												case 4:
													dialog = AlertDialogService.getMsg(context, R.string.mc_not_registered, new OnClickListener() {
														@Override
														public void onClick(View v) {
															if (dialog != null && dialog.isShowing()) {
																dialog.dismiss();
															}
															Intent in = new Intent(context, RegisterMulticookerActivity.class);
															context.startActivity(in);
														}
													});
													dialog.show();
													break;

												}
											};
										};

	private void changeName() {
		Activity activity = v.getActivity();
		Intent in = new Intent(context, ChangeNameActivity.class);
		activity.startActivityForResult(in, ToLog);
	}

	public void about() {
		Activity activity = v.getActivity();
		Intent in = new Intent(context, AboutActivity.class);
		activity.startActivity(in);
	}

	public void help() {
		Activity activity = v.getActivity();
		Intent in = new Intent(context, HelpActivity.class);
		activity.startActivity(in);
	}

	/**
	 * Result 1 differs from Activity.RESULT_OK (-1), which wifi uses, so the caller can tell
	 * logout from wifi. IsLastLogout=1 is persisted after the view is finished.
	 */
	public void logOut() {
		Activity activity = v.getActivity();
		activity.setResult(1);
		v.finish();
		SetupData saveData = SetupData.getSetupData(context);
		saveData.saveInt("IsLastLogout", 1);
	}

	/**
	 * Stops the current connection through WifiConnectService's static interface before returning
	 * RESULT_OK and finishing.
	 */
	public void wifi() {
		WifiConnectService.mConncetInterface.stopConncet();
		Activity activity = v.getActivity();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	public void upgrade() {
		Activity activity = v.getActivity();
		Intent in = new Intent(context, SettingUpdateActivity.class);
		activity.startActivityForResult(in, ToUpgrade);
	}

}
