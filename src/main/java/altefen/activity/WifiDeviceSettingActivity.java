/*
 * Sends the connected Wi-Fi network's name, security type and password to a device by putting them
 * into the SSID of a temporary hidden open network. onCreate fills the form from the current
 * connection, the scan results and the last values kept in the "ferrolidata" preferences. The save
 * button checks the input, builds the payload and, once the user confirms, starts SettingThread
 * and ListenWifiThread together. SettingThread adds and removes the temporary network through
 * SettingPassword, sharing wcgID with it, then posts to mHandler to reconnect the old network and
 * to finish with RESULT_OK. Everything the worker threads do to the UI goes through mHandler on
 * the main thread.
 */
package altefen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.bin.AlertConfirmBin;
import altefen.connect.SocketHelper;
import altefen.help.IsGuideHelp;
import altefen.connect.MyLog;
import altefen.help.TipHelper;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.WifiScanService;
import altefen.sql.SetupData;

import java.util.List;

public class WifiDeviceSettingActivity extends Activity{

    /**
     * Id returned by the latest addNetwork call in SettingPassword; SettingThread removes this id
     * after each pass, so only the most recently added temporary network is tracked.
     */
    int wcgID;
    private TextView title_textView,wifi_showPwd_textView;
    private EditText edtname;
    private EditText edtpsw;
    private Button btnsubmit;
    /**
     * Spinner labels; a label's index is the type digit written into the payload, where 0 means no
     * password, 1 means WEP, and 2 or 3 need a password of at least 8 characters.
     */
    private String[] typearr = { "NONE", "WEP", "WPA","WPA2" };
    /**
     * Index into typearr used by the save handler; it is set from getType in onCreate, and the
     * spinner listener leaves it unchanged.
     */
    private int type = 0;
    private Spinner spenc;
    private ArrayAdapter<String> adapter;
    private Button back;
    private String lastname = "";
    private String lastpassword = "";
    private boolean isStartSetting = false;
    private FontService fontService;
    /** sp */
    private static SharedPreferences sharedata;
    Dialog ad;
    /**
     * SSID exactly as getConnectionInfo returned it, quotes included, so mHandler can find and
     * re-enable that network after setup.
     */
    String oldssid="";
    /**
     * Read by SettingThread on every pass; when true, the thread removes the temporary network and
     * sends message 1 at once. The save button sets it back to false before each run.
     */
    boolean  threadend=false;
    /** wifi*/
    WifiManager mWifiManager;
    WifiInfo mWifiInfo;
    WifiConfiguration wcg;
    CheckBox mCheckBoxView;
    private int ischanged = 0;
    public static boolean isOne =true;

    private boolean isGuide;
    /** 数据库 */
    private SetupData setupData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wifi_setting);
        init();
        // The password is restored further down only when the current network name equals the
        // saved lastname.
        sharedata = getSharedPreferences("ferrolidata", Activity.MODE_PRIVATE);
        lastname = sharedata.getString("lastname", "");
        lastpassword = sharedata.getString("lastpassword", "");


        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);// 取得WifiManager对象
        // Scan results are used only to look up the security type of the connected network in
        // getType.
        List<ScanResult> mWifiList = mWifiManager.getScanResults();
        mWifiInfo = mWifiManager.getConnectionInfo();//获取当前wifi名称
        String ssid=mWifiInfo.getSSID();
        // oldssid is taken before the quotes are stripped, which is why mHandler compares both the
        // quoted and the plain form.
        oldssid=ssid;
        int wifitype=getType(mWifiList,ssid);
        type=wifitype;
        // getSSID may wrap the name in quotes; they are removed for display and for the comparison
        // with lastname.
        if (ssid != null) {
            ssid = ssid.replaceAll("\"", "");
        }

        edtname.setText(ssid);
        // The name field is locked, so only the network the phone is connected to can be sent.
        edtname.setEnabled(false);
        initSpinner();
        spenc.setSelection(wifitype);

        if (ssid != null) {
            if (ssid.equals(lastname)) {
                edtpsw.setText(lastpassword);
            }
        }else{
            ToastNew.makeText(this, R.string.noWifi, Toast.LENGTH_LONG).show();
        }
        /** wifi保存按钮 */
        btnsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ischanged = 1;
                threadend=false;
                String SSID = "TTT";
                // The name must be 1 to 15 characters so that its length fits in one hex digit: a
                // 12-character name gives "C" and a 15-character name gives "F".
                final String name = edtname.getText().toString();
                int length = name.length();
                if (length>=1&&length<=15) {
                    String lenString = String.format("%X", length);
                    String psw = edtpsw.getText().toString();
                    // Type 0 always sends an empty password, whatever was typed.
                    if(type==0){
                        psw="";
                    }else{
                        // WEP accepts 5 or 10 characters. A 5-character key is turned into two
                        // lowercase hex digits per byte, so for ASCII text "abcde" becomes
                        // "6162636465"; a 10-character key is sent unchanged.
                        if(type==1){
                            if(psw.length()==5||psw.length()==10){
                                if(psw.length()==5){
                                    byte[] data=psw.getBytes();
                                    psw="";
                                    for(int j=0;j<data.length;j++)
                                    {
                                        psw+=String.format("%02x", data[j]);
                                    }
                                }
                            }else{
                                AlertDialogService.getMsg(WifiDeviceSettingActivity.this, R.string.pwdWEPLength).show();
                                return;
                            }
                        }else{
                            // Types 2 and 3 need at least 8 characters, and name plus password may
                            // not exceed 27 characters. For example, a 15-character name leaves
                            // room for at most 12 password characters.
                            if(psw.length()<8){
                                if(psw.length()<1){
                                    AlertDialogService.getMsg(WifiDeviceSettingActivity.this, R.string.nowifipwd).show();
                                }else{
                                    AlertDialogService.getMsg(WifiDeviceSettingActivity.this, R.string.pwdLength).show();
                                }
                                return;
                            }else{
                                int totalLength=psw.length()+name.length();
                                if(totalLength>27){
                                    AlertDialogService.getMsg(WifiDeviceSettingActivity.this, R.string.pwdName).show();
                                    return;
                                }
                            }

                        }
                    }
                    // Payload layout is "TTT", the hex name length, the name, the type digit, then
                    // the password. Name "Home", type 3 and password "abcdefgh" give
                    // "TTT4Home3abcdefgh".
                    SSID = SSID + lenString + name + type + psw;
                    // The values are saved as they will be sent, so a 5-character WEP key is
                    // stored in its 10-digit hex form. This local editor shadows the sharedata
                    // field.
                    SharedPreferences.Editor sharedata = getSharedPreferences(
                            "ferrolidata", Activity.MODE_PRIVATE).edit();
                    lastname=name;
                    lastpassword=psw;
                    sharedata.putString("lastname", lastname);
                    sharedata.putString("lastpassword", lastpassword);
                    sharedata.commit();
                    final String myssid=SSID;
                    // Nothing is sent until the user confirms; cancelling only closes the dialog
                    // and keeps the saved values.
                    final AlertConfirmBin acb = AlertDialogService.getAlertConfrim(WifiDeviceSettingActivity.this,getString(R.string.devicesettingtip));
                    final Dialog d=acb.getD();
                    d.show();
                    acb.getCancel_Button().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            d.dismiss();
                        }
                    });
                    acb.getConfrim_Button().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The wait dialog opened here stays up until mHandler receives message
                            // 1.
                            showDialog();
                            SettingThread settingThread = new SettingThread(myssid);
                            settingThread.start();
                            isStartSetting = true;
                            // ListenWifiThread runs alongside SettingThread and reports a
                            // successful link by message 3 while the setup passes continue.
                            new ListenWifiThread().start();
                            MyLog.log("isStartSetting:" + isStartSetting);
                            d.dismiss();
                        }
                    });

                } else {
                    AlertDialogService.getMsg(WifiDeviceSettingActivity.this, R.string.nameLength).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TipHelper.Vibrate(WifiDeviceSettingActivity.this, 100);
                finish();
            }
        });
        initGuide();
    }

    /**
     * Maps the capabilities of the scan result named ssid to a typearr index. It returns 1 when
     * they contain WEP and 3 when they contain WPA or WPA2, with the WPA check running last, so a
     * string holding both gives 3. Other capabilities give 0. A null ssid or a name missing from
     * the list gives 3.
     */
    public int getType(List<ScanResult> mWifiList,String ssid){
        if (ssid == null) {
            return 3;
        }
        // Scan result SSIDs carry no quotes, so the quotes from getConnectionInfo are dropped
        // before comparing.
        ssid=ssid.replace("\"", "");
        for (int i = 0; i < mWifiList.size(); i++) {

            if(ssid.equals(mWifiList.get(i).SSID)){
                int type=0;
                String temp = mWifiList.get(i).capabilities;
                temp=temp.toUpperCase().replace("\"", "");
                if (temp.indexOf("WEP")>=0) {
                    type = 1;
                }
                if(temp.indexOf("WPA")>=0){
                    type=3;
                }
                if(temp.indexOf("WPA2")>=0){
                    type=3;
                }
                return type;
            }
        }
        return 3;
    }

    /** 新手引导 */
    private void initGuide() {
        // Reads the guide setting from the setup database into isGuide.
        setupData = SetupData.getSetupData(this);
        isGuide = IsGuideHelp.isGuide(setupData);
    }

    /*监听checkbox变化 */
    private CompoundButton.OnCheckedChangeListener checkBox_Listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (mCheckBoxView.isChecked()) {
                edtpsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = edtpsw.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                edtpsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = edtpsw.getText();
                Selection.setSelection(etable, etable.length());
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        /**  wifi改变 */
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);// 取得WifiManager对象
        mWifiInfo = mWifiManager.getConnectionInfo();//获取当前wifi名称
        String ssid=mWifiInfo.getSSID();
        if(ssid!=null){
            ssid=ssid.replace("\"","");
        }
        edtname.setText(ssid);/*显示当前wifi*/
        Log.e("tag", "start onRestart~~~:"+ssid);
    }

    /*跳转*/
    private void toNext() {
        // Clears WifiScanService.isBack and returns RESULT_OK to the caller before closing.
        WifiScanService.isBack = false;
        setResult(RESULT_OK);
        finish();
    }

    private void showDialog() {
        ad=AlertDialogService.getWait(WifiDeviceSettingActivity.this, getString(R.string.issetting));
        ad.show();
    }
    public void closeDialog() {
        if (ad != null) {
            ad.dismiss();
            ad=null;
        }
    }
    /**
     * Handles the worker threads' messages on the main thread. Message 1 closes the wait dialog
     * and leaves with RESULT_OK, message 2 re-enables the network connected before setup, and
     * message 3 shows a connected toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    closeDialog();
                    toNext();
                    break;
                case 2:
                    List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
                    for (WifiConfiguration existingConfig : existingConfigs) {
                        // Configured networks may store the SSID with or without quotes, so
                        // oldssid is matched in both forms. Passing true to enableNetwork disables
                        // the other networks, so the phone returns to the old network.
                        if (existingConfig.SSID.equals("\"" + oldssid + "\"")||existingConfig.SSID.equals(oldssid)) {
                            mWifiManager.enableNetwork(existingConfig.networkId,true);
                            break;
                        }
                    }
                    break;
                case 3:
                    ToastNew.makeText(WifiDeviceSettingActivity.this, R.string.WiFiisconnected,1000).show();
                    break;
            }
        }
    };

    /**
     * Makes 20 passes; each adds and enables the temporary network, waits 500 ms and removes it,
     * about 10 s in all. It then waits 15 s, sends message 2 to restore the old network, waits 10
     * s more and sends message 1. Without an early stop, the screen closes about 35 s after the
     * user confirms. An interrupt ends the run without sending any message.
     */
    public class SettingThread extends Thread {
        private String SSID;
        SettingThread(String SSID){
            this.SSID = SSID;
        }
        @Override
        public void run() {
            try {
                for (int i = 0; i < 20; i++) {

                    // Early exit: the last temporary network is removed before the screen is
                    // closed.
                    if(threadend) {
                        mWifiManager.removeNetwork(wcgID);
                        Message msg1 = mHandler.obtainMessage();
                        msg1.obj = "";
                        msg1.what = 1;
                        mHandler.sendMessage(msg1);
                        return;
                    }
                    SettingPassword(SSID);
                    Thread.sleep(500);
                    // Removing the network after each pass leaves at most one temporary
                    // configuration in the system list at a time.
                    mWifiManager.removeNetwork(wcgID);
                }
                Thread.sleep(15000);
                Message msg = mHandler.obtainMessage();
                msg.obj = "";
                msg.what = 2;
                mHandler.sendMessage(msg);

                Thread.sleep(10000);
                Message msg1 = mHandler.obtainMessage();
                msg1.obj = "";
                msg1.what = 1;
                mHandler.sendMessage(msg1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reuses the configured network with the same quoted SSID, or creates one. It clears all
     * security settings and marks it open and hidden with the payload as its SSID. It then adds
     * and enables it while disabling the others, and starts a scan. The id from addNetwork goes
     * into wcgID so SettingThread can remove it after each pass.
     */
    private void SettingPassword(String SSID) {
        String ssid = "\"" + SSID + "\"";
        wcg = IsExists(SSID);
        if (wcg == null) {
            wcg = new WifiConfiguration();
        }
        wcg.allowedAuthAlgorithms.clear();
        wcg.allowedGroupCiphers.clear();
        wcg.allowedKeyManagement.clear();
        wcg.allowedPairwiseCiphers.clear();
        wcg.allowedProtocols.clear();
        wcg.SSID = "\"" + SSID + "\"";
        wcg.hiddenSSID = true;
        wcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);// 取得WifiManager对象
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        mWifiInfo.getNetworkId();
        wcgID = mWifiManager.addNetwork(wcg);// 连接网络连接对象wcg
        mWifiManager.enableNetwork(wcgID, true);//是否连接标志
        mWifiManager.updateNetwork(wcg);
        mWifiManager.startScan();

    }

    /**
     * Returns the first configured network whose SSID equals the quoted name, or null when none
     * matches.
     */
    private WifiConfiguration IsExists(String SSID) {
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*spinner控件*/
    private void initSpinner() {
        adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, typearr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spenc.setAdapter(adapter);
        spenc.setSelection(type);

        spenc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                edtpsw.setEnabled((true));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Removes the temporary network, then switches Wi-Fi off and on again.
     */
    private void ResetWiFi() {
        WifiManager wm = (WifiManager) getApplication().getSystemService(Context.WIFI_SERVICE);// 取得WifiManager对象
        wm.removeNetwork(wcgID);
        wm.setWifiEnabled(false);
        wm.setWifiEnabled(true);
    }

    private WifiConfiguration CreateWifiInfo(String SSID) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + SSID + "\"";
        wcg.hiddenSSID = true;
        wcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);// 取得WifiManager对象
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        mWifiInfo.getNetworkId();
        int wcgID = mWifiManager.addNetwork(wcg);// 连接网络连接对象wcg
        mWifiManager.enableNetwork(wcgID, true);//是否连接标志
        return config;
    }

    /**
     * Services come first because initFont uses fontService, and views must be found before
     * initFont sets their typefaces.
     */
    private void init() {
        initService();
        initView();
        initFont();
    }

    private void initFont() {
        fontService.setTypeface(wifi_showPwd_textView);
        fontService.setTypeface(back);
        fontService.setTypeface(btnsubmit);
        fontService.setTypeface(title_textView, FontService.str2);
        fontService.setTypeface(edtname);
        fontService.setTypeface(edtpsw);
    }

    /**
     * Click handler named in the layout; closes the screen without setting a result.
     */
    public void back(View view) {
        finish();
    }

    private void initView() {
        title_textView =(TextView) findViewById(R.id.title_textView);
        title_textView.setText(R.string.ds);
        wifi_showPwd_textView =(TextView) findViewById(R.id.wifi_showPwd_textView);
        edtname = (EditText) findViewById(R.id.wifiSeting_name_editText);
        edtpsw = (EditText) findViewById(R.id.wifiSeting_pwd_editText);
        spenc = (Spinner) findViewById(R.id.wifi_setting_spinner);
        btnsubmit = (Button) findViewById(R.id.wifi_generate_button);
        mCheckBoxView= (CheckBox) findViewById(R.id.wifiSeting_CheckBox);
        // The listener keeps the password field's visibility in step with the checkbox.
        mCheckBoxView.setOnCheckedChangeListener(checkBox_Listener);
        back = (Button) findViewById(R.id.wifi_cancel_button);
    }

    private void initService() {
        fontService = new FontService(this);
    }



    /**
     * Calls SocketHelper.linkWifi every 500 ms, up to 105 tries (about 52 s), and sends message 3
     * once, on the first success. An interrupt ends the loop without a message.
     */
    public class ListenWifiThread extends Thread{
        @Override
        public void run() {
            try {
                for (int i = 0; i < 35*3; i++) {
                    Log.d("mytag","in");
                    if (!isInterrupted()) {
                        Thread.sleep(500);
                        if(SocketHelper.linkWifi(WifiDeviceSettingActivity.this)){
                            Message msg1 = mHandler.obtainMessage();
                            msg1.obj = "";
                            msg1.what = 3;
                            mHandler.sendMessage(msg1);
                            Log.d("mytag", "wificonnect");
                            break;
                        }
                    } else {
                        break;
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
