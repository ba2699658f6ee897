/*
 * Registers a cooker to the logged-in user by the serial number typed in. The cooker's MAC is read
 * in onCreate from SetupData, using the last stored IP as part of the key. confirm checks the
 * input and the network, then calls the server on a worker thread and reports back through the
 * Handler h: 1 for success, 2 for a server fault, 3 for no response.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import altefen.ToastNew.ToastNew;
import altefen.connect.SocketHelper;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;
import altefen.service.AlertDialogService;
import altefen.service.ChangePwdService;
import altefen.service.FontService;
import altefen.service.LoginService;
import altefen.sql.SetupData;

import java.util.Map;

public class RegisterMulticookerActivity  extends MyActivity {
	private TextView title_TextView; // title
	/**
	 * Read from the key made of the stored "lastIp" value followed by "MAC"; empty if either is
	 * missing.
	 */
	private String macString;
	private EditText myEditText;
	private FontService fontService;
	private ChangePwdService service;
	
	public Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// On success, shows a toast for 5000 ms, opens the naming screen and closes this
				// one, so back does not return here.
				ToastNew.makeTextMid(RegisterMulticookerActivity.this, R.string.registered_successfully, 5000).show();
				Intent in = new Intent(RegisterMulticookerActivity.this, RegisterMulticookerNameActivity.class);
				startActivity(in);
				finish();
			    break;
			case 2:	
					String mString = (String) msg.obj;
					// A server fault arrives with the error code in arg1 and the text in obj,
					// which ServerHelp shows.
					int code = msg.arg1;
					ServerHelp.ShowServerTip(RegisterMulticookerActivity.this, code, mString);
					break;
			case 3:
				AlertDialogService.getMsg(RegisterMulticookerActivity.this, R.string.No_Internet_connection).show();
				break;
			}
		}
		
	};
	
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.register_mc);
			myEditText =(EditText) findViewById(R.id.email_editText);
			
			fontService = new FontService(this);
			title_TextView = (TextView) findViewById(R.id.title_textView);
			fontService.setTypeface(title_TextView, FontService.str2);
			title_TextView.setText(R.string.Register_multicooker);
			SetupData mSetupData = SetupData.getSetupData(this);
			
			String ip = mSetupData.read("lastIp", "");
			macString = mSetupData.read(ip + "MAC", "");
		}
		
		public void confirm(View view) {
			final String serialNumber =myEditText.getText().toString();
			
			// An empty serial number does nothing, with no message shown.
			if(serialNumber !=null&&!serialNumber.equals("")){
				if(SocketHelper.isnetworkConnected(this)){
					final NetworkManager networkManager = new NetworkManager(this);
					Thread thread = new Thread(new Runnable(){
						@Override
						public void run() {
							Map<String, String> map = null;
							// Re-reads the locale here instead of trusting the static value, which
							// is set only where getLanguage has run.
							MenuShowActivity.getLanguage(RegisterMulticookerActivity.this);
							// Language 2 sends "ru" to the server; any other value sends "en".
							if (MenuShowActivity.language == 2) {
								// Credentials come from LoginService's static systemUseBin, so a
								// user must be logged in first.
								map = networkManager.RegisterCooker(
										LoginService.systemUseBin.getName(), LoginService.systemUseBin.getPassword(), serialNumber,
										 macString, "ru");
							} else {
								map = networkManager.RegisterCooker(
										LoginService.systemUseBin.getName(), LoginService.systemUseBin.getPassword(), serialNumber,
										macString, "en");
							}
		
							// An "id" means success, a "faultcode" means a server error, and null
							// means the request failed; a map with neither key sends no message.
							if (map != null && map.get("id") != null) {
								h.sendEmptyMessage(1);
							} else if (map != null && map.get("faultcode") != null) {
								ServerHelp
										.sendError(map, h);
							} else if (map == null) {
								//网络请求失败
								h.sendEmptyMessage(3);
							}
						}
					});
					thread.start();
				}else{
					AlertDialogService.getMsg(this, R.string.No_Internet_connection).show();
				}
			}
		}
		
		public void back(View view){
			finish();
		}
		
}
