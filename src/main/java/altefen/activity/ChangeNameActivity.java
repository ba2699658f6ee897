/*
 * Renames the connected cooker. onCreate looks up the device MAC and its stored name in SetupData
 * and shows that name. confirm sends the new name with the logged-in user's credentials to the
 * server on a worker thread. The worker reports back through handler h, and the name is written
 * locally under the MAC only on success. changeDeviceName separately writes a name straight to the
 * device as a byte frame through WifiConnectService.
 */
package altefen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import altefen.ToastNew.ToastNew;
import altefen.bin.UserBin;
import altefen.connect.SocketHelper;
import altefen.help.PublicValues;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.LoginService;
import altefen.service.WifiConnectService;
import altefen.sql.SetupData;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ChangeNameActivity extends BlurActivity {
	private TextView title_TextView;
	private TextView name_TextView;
	private TextView newName_TextView;
	private EditText name_EditText;
	private EditText newName_EditText;
	private Button cancel_Button;
	private Button confirm_Button;
	private FontService fontService;
	private SetupData mSetupData;
	private String currentname="";
	String macString;
	/**
	 * It is public static, so it outlives this activity instance and other classes can read it.
	 */
	public static String nameWantToChange="";
	NetworkManager networkManager;
	/**
	 * A Handler built without a Looper binds to the creating thread, here the main thread, so the
	 * worker thread posts its results here. Message 1 means success: it saves newName_EditText under
	 * the MAC key and closes. Message 2 shows the server tip from arg1 and obj. Message 3 means no
	 * connection or no reply.
	 */
	public Handler h = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastNew.makeText(ChangeNameActivity.this, R.string.namechangeok,3000).show();
				String newName=newName_EditText.getText().toString();
				mSetupData.save(macString, newName);
				finish();
				break;
			case 2:
				String mString = (String) msg.obj;
				int code = msg.arg1;
				ServerHelp.ShowServerTip(ChangeNameActivity.this, code, mString);
				break;
			case 3:
				AlertDialogService.getMsg(ChangeNameActivity.this, R.string.No_Internet_connection).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_name);
		mSetupData = SetupData.getSetupData(this);
		// Lookup chain: the last IP, then the MAC stored under ip + "MAC", then the name stored
		// under that MAC, falling back to PublicValues.defaultCookerName.
		String ip=mSetupData.read("lastIp", "");
		macString=mSetupData.read(ip + "MAC", "");
		currentname=mSetupData.read(macString,PublicValues.defaultCookerName);
		initView();
		initFont();
	}

	public void cancel(View view) {
		finish();
	}

	public void confirm(View view) {
		confirm();

	}

	public void confirm() {
		String newName = newName_EditText.getText().toString();
		// Set before the request is sent, so it holds the attempted name whether or not the server
		// accepts it.
		nameWantToChange=newName;
		changeName(newName);

	}

	public void changeName(String newname){
		UserBin ub = LoginService.systemUseBin;
		final String name = ub.getName();
		final String pwd = ub.getPassword();
		// Refreshes MenuShowActivity.language, which the worker reads to send "ru" for 2 and "en"
		// for anything else.
		MenuShowActivity.getLanguage(this);
		// With no network, code 3 goes to h at once and no thread starts.
		boolean isnetworkConnected = SocketHelper.isnetworkConnected(this);
		if (isnetworkConnected) {
			networkManager = new NetworkManager(ChangeNameActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map;
					if (MenuShowActivity.language == 2) {
						map = networkManager.UpdateCooker(name, pwd, macString,
								newname, "ru");

					} else {
						map = networkManager.UpdateCooker(name, pwd, macString,
								newname, "en");
					}

					// A "result" entry posts 1, a "faultcode" entry is passed to
					// ServerHelp.sendError, and a null map posts 3. A non-null map with neither
					// key posts nothing, so the screen just stays open.
					Message msg = h.obtainMessage();
					if (map != null && map.get("result") != null) {
						msg.what = 1;
						h.sendMessage(msg);
					} else if (map != null && map.get("faultcode") != null) {
						ServerHelp.sendError(map, h);

					} else if (map == null) {
						msg.what = 3;
						h.sendMessage(msg);
					}

				}
			}).start();
		} else {
			h.sendEmptyMessage(3);
		}
	}
	public static void changeDeviceName(String name) {
		byte[] b = null;
		try {
			b = name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The frame is three fixed header bytes followed by the UTF-8 bytes of name; for example,
		// "Ab" gives 5 bytes: the header, then 0x41 and 0x62.
		byte[] mydata = new byte[b.length + 3];
		Log.d("tag", "b.length" + b.length);
		mydata[0] = -6;
		mydata[1] = -1;
		mydata[2] = -3;
		for (int i = 3; i < mydata.length; i++) {
			mydata[i] = b[i - 3];
		}
		// Written through the connection interface that WifiConnectService holds in a static
		// field.
		WifiConnectService.mConncetInterface.write(mydata);
	}
	private void initFont() {
		fontService = new FontService(this);
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(name_TextView);
		fontService.setTypeface(newName_TextView);
		fontService.setTypeface(name_EditText);
		fontService.setTypeface(newName_EditText);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(confirm_Button);

	}

	private void initView() {
		title_TextView = (TextView) this.findViewById(R.id.title_textView);
		// The layout reuses password-screen ids: the pwd field shows the current name and the rPwd
		// field takes the new one.
		name_TextView = (TextView) this.findViewById(R.id.pwd_textView);
		newName_TextView = (TextView) this.findViewById(R.id.rPwd_textView);
		name_EditText = (EditText) this.findViewById(R.id.pwd_editText);
		newName_EditText = (EditText) this.findViewById(R.id.rPwd_editText);
		cancel_Button = (Button) this.findViewById(R.id.cancel_button);
		confirm_Button = (Button) this.findViewById(R.id.confirm_button);
		title_TextView.setText(R.string.Multicooker_name);
		name_EditText.setText(currentname);

	}
}
