/*
 * Lets the user rename the cooker whose MAC is stored under the last used IP address. Confirm
 * passes the typed name to changeName, which sends it to the server on a background thread along
 * with the logged-in user's credentials and a language code. The Handler h then acts on the
 * outcome on the main thread. Message code 1 means success and also saves the name locally under
 * the MAC. Code 2 shows a server tip, and code 3 shows a no-connection dialog.
 */
package altefen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import altefen.ToastNew.ToastNew;
import altefen.bin.UserBin;
import altefen.connect.SocketHelper;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;
import altefen.service.AlertDialogService;
import altefen.service.ChangePwdService;
import altefen.service.FontService;
import altefen.service.LoginService;
import altefen.sql.SetupData;

import java.util.Map;

/**
 * 修改多功能锅名称
 */
public class RegisterMulticookerNameActivity extends MyActivity {

	private EditText myEditText;
	private ChangePwdService service;
	private FontService fontService;
	private TextView title_TextView;
	private NetworkManager networkManager;
	private SetupData mSetupData;
	private String macString;

	/**
	 * Created with the activity on the main thread, so handleMessage runs where views may be
	 * touched; the worker thread in changeName only posts to it.
	 */
	public Handler h = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastNew.makeText(RegisterMulticookerNameActivity.this,
						R.string.Name_changed_ok, 3000).show();
				String newName = myEditText.getText().toString();
				// Saves the name locally with the MAC read in onCreate as key, so the local label
				// matches what the server accepted.
				mSetupData.save(macString, newName);
				finish();
				break;
			case 2:
				// A code 2 message must carry the tip text in obj and the server code in arg1.
				String mString = (String) msg.obj;
				int code = msg.arg1;
				ServerHelp.ShowServerTip(RegisterMulticookerNameActivity.this, code,
						mString);
				break;
			case 3:
				AlertDialogService.getMsg(
						RegisterMulticookerNameActivity.this,
						R.string.No_Internet_connection).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_mc_name);
		myEditText = (EditText) findViewById(R.id.email_editText);
		fontService=new FontService(this);
		title_TextView=(TextView) findViewById(R.id.title_textView);
		fontService.setTypeface(title_TextView,FontService.str2);
		title_TextView.setText(R.string.Multicooker_name);
		
		mSetupData = SetupData.getSetupData(RegisterMulticookerNameActivity.this);
		String ip = mSetupData.read("lastIp", "");
		macString = mSetupData.read("" + ip + "MAC", "");
		

	}

	public void Confirm(View view) {
		String newName = myEditText.getText().toString();
		// getText().toString() does not return null here, so in practice only an empty field is
		// rejected, and it is rejected silently.
		if (newName!=null&&!newName.equals("")) {
			changeName(newName);
		}
		
	}

	/**
	 * 修改名称
	 */
	public void changeName(final String newname) {
		UserBin ub = LoginService.systemUseBin;
		final String name = ub.getName();
		final String pwd = ub.getPassword();
		// Runs before the worker thread reads MenuShowActivity.language to pick the request
		// language.
		MenuShowActivity
				.getLanguage(RegisterMulticookerNameActivity.this);
		SetupData mSetupData = SetupData
				.getSetupData(RegisterMulticookerNameActivity.this);
		String ip = mSetupData.read("lastIp", "");

		final String macString = mSetupData.read("" + ip + "MAC", "");

		if (SocketHelper.isnetworkConnected(RegisterMulticookerNameActivity.this)) {
			networkManager = new NetworkManager(
					RegisterMulticookerNameActivity.this);

			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> map = null;
					// Language value 2 sends "ru"; every other value sends "en".
					if (MenuShowActivity.language == 2) {
						map = networkManager.UpdateCooker(name, pwd,
								macString, newname, "ru");
					} else {

						map = networkManager.UpdateCooker(name, pwd,
								macString, newname, "en");

					}

					// Obtained from h, so sendMessage delivers it to h's handleMessage.
					Message msg = h.obtainMessage();

					// A "result" key means success and a "faultcode" key goes to
					// ServerHelp.sendError with h. A null map means no response (code 3). A
					// non-null map with neither key posts nothing.
					if (map != null && map.get("result") != null) {
						msg.what = 1;
						h.sendMessage(msg);
					} else if (map != null && map.get("faultcode") != null) {
						ServerHelp.sendError(map,h);
					} else if (map == null) {
						msg.what = 3;
						h.sendMessage(msg);
					}
				}
			}).start();

		}else {
			AlertDialogService.getMsg(RegisterMulticookerNameActivity.this,
					R.string.No_Internet_connection).show();
		}
	}
	
	public void back(View view){
		finish();
	}
	
}
