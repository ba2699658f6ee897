/*
 * Calls operations of a SOAP web service (authentication, user and cooker records, recipes) and
 * reports progress through a wait dialog. Every public call first posts message 3 so a dialog with
 * a string resource appears, sends its ordered parameters through SoapHelp, then posts a
 * dismissing message and returns the result. The handler and the progressDialog field it replaces
 * are the shared state. Because posted messages run on the thread that built this object, the
 * dialog is updated there even when the blocking calls run on another thread.
 */
package altefen.server;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.service.AlertDialogService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class NetworkManager {

	private static final String ns = "https://service.example/";
	/**
	 * Base endpoint, overridable through the recipes.wsdl system property; each call appends a
	 * lang query parameter to it.
	 */
	private static final String wsdl = System.getProperty("recipes.wsdl", "https://service.example/api/ws/");
	private int timeout = 30000;
	private String charSet = "utf-8";
	private Context context;
	private Dialog progressDialog;

	public NetworkManager(Context context) {
		this.context = context;
		// Builds and immediately dismisses a dialog so progressDialog is non-null before any
		// message arrives; the no-argument Handler field binds to the constructing thread's
		// Looper, so construct this on a thread that has one, such as the main thread.
		progressDialog = AlertDialogService.getWait(context, "loading....");
		progressDialog.dismiss();
	}


	/**
	 * Sends the credentials to the CheckAuth operation and returns the response map, or null when
	 * the call threw or the map came back empty, so callers only need a null check; the other
	 * map-returning methods follow the same pattern with other operations and keys.
	 */
	public Map<String, String> checkAuth(String email, String password,String lang) {

		// Message 3 carries a string resource id in obj; the handler resolves it and shows a new
		// wait dialog.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.loginin;
		handler.sendMessage(msg);

		// LinkedHashMap keeps insertion order, so the parameters reach SoapHelp in the order they
		// are put.
		Map<String, String> param = new LinkedHashMap<String, String>();
		Map<String, String> map = null;
		param.put("email", email);
		param.put("password", password);

		String method = "CheckAuth";

		try {
			map = SoapHelp.accessService(wsdl+"?lang="+lang, ns, method, param,"soap:Body"); // 底层Web Service操作
		} catch (Exception e) {
			e.printStackTrace();
			// The map stays null after an exception, so the else branch below posts 1 again; the
			// second dismiss does nothing because the handler checks isShowing first.
			handler.sendEmptyMessage(1);
		}
		// An empty map counts as failure and becomes null, so a non-null return always holds at
		// least one entry.
		if (map != null && map.size() > 0) {
			System.out.println(map.toString());
			handler.sendEmptyMessage(2);

		} else {
			handler.sendEmptyMessage(1);
			map = null;
		}
		return map;
	}
	
	public Map<String, String> userRegister(String email, String password,String confirm_password,String firstName,String surName,String lang) {

		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.plswait;
		handler.sendMessage(msg);

		Map<String, String> param = new LinkedHashMap<String, String>();
		Map<String, String> map = null;
		param.put("email", email);
		param.put("password", password);
		param.put("confirm_password", confirm_password);
		param.put("firstName", firstName);
		param.put("surName", surName);
		String method = "RegisterUser";

		try {
			map = SoapHelp.accessService(wsdl+"?lang="+lang, ns, method, param,"soap:Body"); // 底层Web Service操作
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		if (map != null && map.size() > 0) {
			System.out.println(map.toString());
			handler.sendEmptyMessage(2);

		} else {
			handler.sendEmptyMessage(1);
			map = null;
		}
		return map;
	}
	
	public Map<String, String> forgetPsd(String email,String lang) {

		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.plswait;
		handler.sendMessage(msg);

		Map<String, String> param = new LinkedHashMap<String, String>();
		Map<String, String> map = null;
		param.put("email", email);
		String method = "ResetPassword";

		try {
			map = SoapHelp.accessService(wsdl+"?lang="+lang, ns, method, param,"soap:Body"); // 底层Web Service操作
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		if (map != null && map.size() > 0) {
			System.out.println(map.toString());
			handler.sendEmptyMessage(2);

		} else {
			// Failure here posts 4 instead of 1; the handler treats both the same way by
			// dismissing the dialog.
			handler.sendEmptyMessage(4);
			map = null;
		}
		return map;
	}
	
	public Map<String, String> updateUser(String oldemail, String oldpsd,String newEmail,String newPsd,String firstName,String surName,String lang) {

		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.plswait;
		handler.sendMessage(msg);

		Map<String, String> param = new LinkedHashMap<String, String>();
		Map<String, String> map = null;
		// The old email and password identify the account; surName is sent under the newLastName
		// key.
		param.put("email", oldemail);
		param.put("password", oldpsd);
		param.put("newEmail", newEmail);
		param.put("newPassword", newPsd);
		param.put("newFirstName", firstName);
		param.put("newLastName", surName);
		String method = "UpdateUser";

		try {
			map = SoapHelp.accessService(wsdl+"?lang="+lang, ns, method, param,"soap:Body"); // 底层Web Service操作
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		if (map != null && map.size() > 0) {
			System.out.println(map.toString());
			handler.sendEmptyMessage(2);

		} else {
			handler.sendEmptyMessage(1);
			map = null;
		}
		return map;
	}
	
	public Map<String, String> chipVerification(String email, String password,String chipNumber,String lang) {

		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.plswait;
		handler.sendMessage(msg);

		Map<String, String> param = new LinkedHashMap<String, String>();
		Map<String, String> map = null;
		param.put("email", email);
		param.put("password", password);
		param.put("chipNumber", chipNumber);
		String method = "ChipVerification";

		try {
			map = SoapHelp.accessService(wsdl+"?lang="+lang, ns, method, param,"soap:Body"); // 底层Web Service操作
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		if (map != null && map.size() > 0) {
			System.out.println(map.toString());
			handler.sendEmptyMessage(2);

		} else {
			handler.sendEmptyMessage(1);
			map = null;
		}
		return map;
	}
	
	public Map<String, String> RegisterCooker(String email, String password,String serialNumber,String chipNumber,String lang) {

		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.plswait;
		handler.sendMessage(msg);

		Map<String, String> param = new LinkedHashMap<String, String>();
		Map<String, String> map = null;
		param.put("email", email);
		param.put("password", password);
		param.put("serialNumber", serialNumber);
		param.put("chipNumber", chipNumber);
		String method = "RegisterCooker";

		try {
			map = SoapHelp.accessService(wsdl+"?lang="+lang, ns, method, param,"soap:Body"); // 底层Web Service操作
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		if (map != null && map.size() > 0) {
			System.out.println(map.toString());
			handler.sendEmptyMessage(2);

		} else {
			handler.sendEmptyMessage(1);
			map = null;
		}
		return map;
	}
	
	public Map<String, String> UpdateCooker(String email, String password,String chipNumber,String newNameCooker,String lang) {

		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.plswait;
		handler.sendMessage(msg);

		Map<String, String> param = new LinkedHashMap<String, String>();
		Map<String, String> map = null;
		param.put("email", email);
		param.put("password", password);
		param.put("chipNumber", chipNumber);
		param.put("newNameCooker", newNameCooker);
		String method = "UpdateCooker";

		try {
			map = SoapHelp.accessService(wsdl+"?lang="+lang, ns, method, param,"soap:Body"); // 底层Web Service操作
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		if (map != null && map.size() > 0) {
			System.out.println(map.toString());
			handler.sendEmptyMessage(2);

		} else {
			handler.sendEmptyMessage(1);
			map = null;
		}
		return map;
	}
	
	/**
	 * Uses accessServiceList, whose values are Objects rather than Strings, and skips the debug
	 * print; a failed or empty result still gives null.
	 */
	public Map<String, Object> getFavoriteListByList(String email,String password,String lang){
		
		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.plswait;
		handler.sendMessage(msg);

		Map<String, String> param = new LinkedHashMap<String, String>();
		Map<String, Object> map = null;
		param.put("email", email);
		param.put("password", password);
		String method = "GetFavoriteRecepiesList";

		try {
			map = SoapHelp.accessServiceList(wsdl+"?lang="+lang, ns, method, param,"soap:Body"); // 底层Web Service操作
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		if (map != null && map.size() > 0) {
			handler.sendEmptyMessage(2);

		} else {
			handler.sendEmptyMessage(1);
			map = null;
		}
		return map;
	}
	
	public Map<String, String> saveRecipe(String email,String password,MenuBin mbin,String lang){
		
		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.exporting;
		handler.sendMessage(msg);

		Map<String, String> param = new LinkedHashMap<String, String>();
		Map<String, String> map = null;
		param.put("email", email);
		param.put("password", password);
		String method = "SaveRecipe";

		try {
			// Email, password and mbin are handed to accessServiceSaveRecipes directly.
			map = SoapHelp.accessServiceSaveRecipes(wsdl+"?lang="+lang, ns, method,email,password, mbin,"soap:Body"); // 底层Web Service操作
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		if (map!=null && map.size() > 0) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(1);
			map=null;
		}
		return map;
	}
	
	/**
	 * Fetches version.xml under address with a GET and returns the text of its root's name
	 * element, or an empty string when the URL is malformed, the response is not 200 or reading
	 * fails. Message 2 is posted at the end of every path that returns, so the dialog from message
	 * 3 is dismissed. It blocks on network I/O, which Android forbids on the main thread.
	 */
	public String getServerVersion(String address) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = R.string.plswait;
		handler.sendMessage(msg);
		String nVersion = "";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(address + "/version.xml");
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase is bounded, to 10 seconds; no read timeout is set.
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				nVersion = readXML(is);
				is.close();
			} else {
				// A non-200 response becomes an IOException so it shares the catch below and
				// leaves nVersion empty.
				throw new IOException("请求url失败");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		} finally {
			// Disconnect runs on every path, including after an exception.
			if (conn != null)
				conn.disconnect();
		}
		handler.sendEmptyMessage(2);
		System.out.println("getSeverVersion 获得的名字" + nVersion);
		return nVersion;
	}

	/**
	 * Parses the stream with dom4j and returns the text of the root's name child; a
	 * DocumentException is printed and yields an empty string.
	 */
	private static String readXML(InputStream is) {
		String firmName = "";
		SAXReader reader = new SAXReader();
		try {
			Document document = reader.read(is);
			Element rootElement = document.getRootElement();
			firmName = rootElement.element("name").getText();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return firmName;
	}

	// 1, 2 and 4 dismiss the wait dialog; 3 shows one with the string resource id in msg.obj
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				break;
			case 2:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 3:
				// Each message 3 creates a fresh dialog and stores it in progressDialog, so later
				// dismiss messages act on the newest one; msg.obj must be an Integer resource id
				// or the cast throws.
				progressDialog = AlertDialogService.getWait(context, context.getResources().getString((Integer) msg.obj));
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 4:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				break;

			}
		}

	};
}
