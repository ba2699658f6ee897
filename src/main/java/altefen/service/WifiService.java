/*
 * Handles the main Wi-Fi screen. Every navigation or connect action first checks that Wi-Fi is
 * linked, and a toast appears when it is not. connect reuses the last saved device IP and falls
 * back to scanning when none is saved. A guide flag read from setup data decides whether the
 * screen jumps straight to settings and whether auto-connect is allowed.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.activity.view.WifiView;
import altefen.connect.SocketHelper;
import altefen.connect.SoftwareBin;
import altefen.help.IsGuideHelp;
import altefen.help.IsNull;
import altefen.help.SystemHelp;
import altefen.sql.SetupData;

public class WifiService{

	private Context context;
	private WifiView v;
	private Dialog d;

	private SetupData setupData;
	private boolean isGuide;
	public WifiService(Context c, WifiView view) {
		this.context = c;
		this.v = view;
		setupData = SetupData.getSetupData(context);
		isGuide = IsGuideHelp.isGuide(setupData);
		isGuide();
	}

	private void isGuide() {
		// Without Wi-Fi the toast is shown once and nothing opens, and with Wi-Fi toSetting checks
		// again before it opens settings.
		if (isGuide && haveWifi()){
			toSetting();
		}
	}

	private boolean haveWifi() {
		boolean b = SocketHelper.linkWifi(context);
		if(!b){
            ToastNew.makeText(context,R.string.noWifi, Toast.LENGTH_SHORT ).show();	
		}
		return b;
	}
	public void toSetting(){
		if (haveWifi())
		v.toSetting();
	}
	public void toScan(){
		if(haveWifi())
		v.toScan();
	}
	public void toManual(String ip,String pwd){
		if(haveWifi())
		v.toManual(ip,pwd);
	}
	public void toManual1(String ip,String psw){
		if(haveWifi()) {
			WifiConnectService.mConncetInterface.connect(ip, "0000");
			d = AlertDialogService.getWait(context, context.getString(R.string.ac));
			d.show();
		}
	}
	public void autoConnect() {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		String ssid = mWifiInfo.getSSID();
		if (ssid != null)
			ssid = ssid.replaceAll("\"", "");
		setupData.read("lastSSID");
		// Auto-connect runs only when the view allows it and the guide is not active.
		if (v.isAutoConnect() && !isGuide )
			connect();
	}

	public void connect() {
		try {
			SystemHelp.sys_connectmode = 0;
			String ip = setupData.read("lastIp");

            // The current connection stops before a new one starts.
            WifiConnectService.mConncetInterface.stopConncet();

			// Mode 2 skips connecting altogether.
			if (SoftwareBin.wifiOrBuletooth != 2) {
                if (!IsNull.isNull(ip)) {
                    if (haveWifi()) {
                        WifiConnectService.mConncetInterface.connect(ip,"0000");
                        d = AlertDialogService.getWait(context, context.getString(R.string.ac));
                        d.show();
                    }
                } else {
                    // Without a saved IP, the user is sent to scanning.
                    toScan();
                }
            }
		}
		catch(Exception e) {
		}
	}
	
	public void closeDialog(){
		if(d != null)
			d.dismiss();
	}

	public void linkSuccess(){
		v.linkSuccess();
	}

	public void settingBack() {
		if (isGuide) {
		}
	}
	public void GuideOk(){
		// Marks the guide finished in setup data, so later screens built from it see isGuide as
		// false.
		IsGuideHelp.guideOk(setupData);
	}
}
