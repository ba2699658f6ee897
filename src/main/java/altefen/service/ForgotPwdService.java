/*
 * Handles a forgotten-password request for an email taken from ForgotPwdView. The address is
 * checked, then network connectivity. forgetPsd is called on a new thread with "ru" when language
 * is 2 and "en" otherwise. The worker reports back through handler, which shows a success dialog,
 * a server tip or a no-connection dialog. The dialog field is shared by the handler branches and
 * the offline branch.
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
import altefen.activity.view.ForgotPwdView;
import altefen.connect.SocketHelper;
import altefen.help.EmailHelp;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;
import altefen.sql.UserSQLService;

import java.util.Map;

public class ForgotPwdService {
	private Context context;
	private ForgotPwdView v;
	/**
	 * Shared field, so each click listener dismisses whichever dialog was most recently assigned
	 * here.
	 */
	Dialog dialog = null;
	private UserSQLService userSQLService; 
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this service. what 1 means success, 2 a server error and 3 no response.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog = AlertDialogService.getMsg(context, R.string.restore_password, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
						}
						
						ForgotPwdService.this.v.finish();
					}
				});
				dialog.show();
				break;
			case 2:
				// Message 2 carries text in obj and an int in arg1, both passed on to
				// ServerHelp.ShowServerTip.
				String mString = (String) msg.obj;
				int mInt = msg.arg1;
				ServerHelp.ShowServerTip(context, mInt, mString);
				break;
			case 3:

				dialog = AlertDialogService.getMsg(context, R.string.No_Internet_connection, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
						}
						
						ForgotPwdService.this.v.finish();
					}
				});
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	
	public ForgotPwdService(Context context,ForgotPwdView v){
		this.context = context;
		this.v = v;
		userSQLService = new UserSQLService(context);
		
	}
	
	/**
	 * An empty or null email shows the noEmail toast, and a malformed one the emailError toast.
	 * Without a network connection the dialog is shown directly on the calling thread, with no
	 * request made.
	 */
	public void sendEmail(){
		String email = v.getEmail();
		if(email!=null&&!email.equals("")){
			if(!EmailHelp.isEmail(email)){
				ToastNew.makeText(context, R.string.emailError, Toast.LENGTH_SHORT).show();
			}else{
				// Refreshes MenuShowActivity.language before the worker thread reads it to choose
				// the language code.
				MenuShowActivity.getLanguage(context);
				if(SocketHelper.isnetworkConnected(context)){
					final NetworkManager networkManager = new NetworkManager(context);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> map  = null;
							if(MenuShowActivity.language==2){
								map = networkManager.forgetPsd(email, "ru");
							}else{
								map = networkManager.forgetPsd(email, "en");
							}
							// A result key means success, and a faultcode key is handed to
							// ServerHelp.sendError. A null map sends message 3, while a map with
							// neither key sends no message.
							if(map!=null&&map.get("result")!=null){
								handler.sendEmptyMessage(1);
							}else if(map!=null&&map.get("faultcode")!=null){
								ServerHelp.sendError(map, handler);
							}else if(map==null){
								handler.sendEmptyMessage(3);
							}
						}
					}).start();
				}else{
					dialog = AlertDialogService.getMsg(context, R.string.No_Internet_connection, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(dialog!=null&&dialog.isShowing()){
								dialog.dismiss();
							}
							
							ForgotPwdService.this.v.finish();
						}
					});
					dialog.show();
				}
			}
		}else{
			ToastNew.makeText(context, R.string.noEmail, Toast.LENGTH_SHORT).show();
		}
	}
}
