/*
 * Shows the firmware update screen: current and server version labels, an update button, and a
 * progress row while an update runs. Version text arrives through the public handler, so callers
 * can use setMyVersion and setServerVersion from any thread. updating starts a timeout on the same
 * handler, and upgradeSuccess and upgradeFail cancel it. If the timeout fires, upgradeTimeOut
 * restores the button and shows a dialog that ends the activity with result code 2.
 */
package altefen.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.service.AlertDialogService;
import altefen.service.FontService;

public class SettingUpdateView {

	private TextView title_tv,currentVersion_tv, newVersion_tv, currentVersion_tv2,
			newVersion_tv2;
	private LinearLayout newVersion_layout, update_layout,updating_layout;
	private Button update_btn;

	private Dialog progressDialog;

	private FontService fontService;

	/**
	 * Seconds: updating multiplies by 1000, so the timeout fires 200000 ms (200 s) after the
	 * update starts.
	 */
	private int timeout = 200;

	public Activity activity;

	private SettingUpdateView() {
	}

	/**
	 * initService runs first here because initFont needs fontService; initData then overwrites the
	 * text the layout set.
	 */
	public SettingUpdateView(Activity activity) {
		super();
		this.activity = activity;
		initService();
		initView();
		initFont();
		initData();
		initListener();
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	private void initListener() {
			
	}

	private void initView() {
		title_tv				= (TextView) activity.findViewById(R.id.title_textView);
		currentVersion_tv 		= (TextView) activity.findViewById(R.id.tv_version_current);
		newVersion_tv 			= (TextView) activity.findViewById(R.id.tv_version_new);
		currentVersion_tv2 		= (TextView) activity.findViewById(R.id.tv_version_current2);
		newVersion_tv2 			= (TextView) activity.findViewById(R.id.tv_version_new2);
		newVersion_layout 		= (LinearLayout) activity
				.findViewById(R.id.layout_newVersion);
		
		update_btn 				= (Button) activity.findViewById(R.id.btn_update);
		update_layout 			= (LinearLayout) activity.findViewById(R.id.layout_update);
	}

	private void initFont() {
		fontService.setTypeface(title_tv, FontService.str2);
		fontService.setTypeface(currentVersion_tv);
		fontService.setTypeface(newVersion_tv);
		fontService.setTypeface(currentVersion_tv2);
		fontService.setTypeface(newVersion_tv2);
		fontService.setTypeface(update_btn);
	}

	private void initData() {
		title_tv.setText(R.string.firmware_update);
		currentVersion_tv2.setText("");
		newVersion_tv2.setText("");
		update_btn.setText(R.string.update2);
	}

	/**
	 * Returns whatever the label shows, so it reflects a server version only after a message with
	 * what 2 has been handled.
	 */
	public String getServerBinName() {
		return newVersion_tv2.getText().toString();
	}

	public String getMyBinName() {
		return currentVersion_tv2.getText().toString();
	}
	/**
	 * Posts a message instead of setting the text directly, so the view is only touched on the
	 * handler's thread.
	 */
	public void setMyVersion(String str){
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = str;
		handler.sendMessage(msg);
	}
	public void setServerVersion(String str){
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	/**
	 * Codes 1 and 2 fill the version labels, and 2 also reveals the new-version row. Codes 3 and 4
	 * only show toasts and are not sent from this class.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				currentVersion_tv2.setText((String)msg.obj);
				break;
			case 2:
				newVersion_tv2.setText((String)msg.obj);
				newVersion_layout.setVisibility(View.VISIBLE);
				break;
			case 3:
				ToastNew.makeText(activity, R.string.found_new_version,3).show();
				break;
			case 4:
				ToastNew.makeText(activity, R.string.last_version,3).show();
				break;
			default:
				break;
			}
		};

	};

	/**
	 * The progress row is built once and reused. It is added only when update_layout has exactly
	 * one child, so repeated calls do not add it twice.
	 */
	public void updating() {
		update_btn.setVisibility(View.GONE);
		if (updating_layout==null) {
			updating_layout = AlertDialogService.getLinear(activity,activity.getString(R.string.uploading),R.drawable.login_off);
		}
		if (update_layout.getChildCount()==1) {
			update_layout.addView(updating_layout);
		}
		handler.postDelayed(timeoutRunnable, timeout*1000);
	}

	/**
	 * Builds a new wait dialog on every call and replaces the reference, so closeDialog dismisses
	 * only the most recent one.
	 */
	public void showDialog() {
		progressDialog = AlertDialogService.getWait(activity,activity
				.getResources().getString(R.string.plswait));
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	public void closeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public String getMyVersion() {
		return currentVersion_tv2.getText().toString();
	}
	public void upgradeSuccess(){
		ToastNew.makeText(activity, R.string.upgrade_successful, 3).show();
		activity.finish();
		handler.removeCallbacks(timeoutRunnable);
	}
	public void upgradeFail(){
		ToastNew.makeText(activity, R.string.upgrade_fail, 3).show();
		update_layout.removeView(updating_layout);
		update_btn.setVisibility(View.VISIBLE);
		handler.removeCallbacks(timeoutRunnable);
	}
	/**
	 * Runs from timeoutRunnable on the handler's thread. The dialog's click dismisses it and
	 * finishes with result code 2 for the caller.
	 */
	public void upgradeTimeOut(){
		update_layout.removeView(updating_layout);
		update_btn.setVisibility(View.VISIBLE);
		alertDialog = AlertDialogService.getMsg(activity, R.string.upgrade_time_out, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertDialog!=null&&alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				activity.setResult(2);
				activity.finish();
			}
		});
		alertDialog.show();
	}
	public void finish() {
		activity.finish();
	}
	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			System.out.println("超时");
			upgradeTimeOut();
		}
	};
	Dialog alertDialog;
}
