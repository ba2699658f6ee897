/*
 * Scan screen that starts a device search as soon as it opens. The layout's button handlers call
 * WifiScanService, and its progress returns as "myReceiver" broadcasts whose int "data" extra
 * mHandler handles on the main thread.
 */
package altefen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import altefen.activity.view.WifiScanView;
import altefen.connect.MyLog;
import altefen.service.WifiScanService;

public class WifiScanActivity extends MyActivity{

    private WifiScanView v;
    private WifiScanService service;
    private MyBroadcast mb;

    /**
     * Code 5 finishes the search and closes the dialog, in that order, and code 0 asks the service
     * for the IP. Any other value is ignored, including the -1 sent when the broadcast has no
     * "data" extra.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    MyLog.log("搜索完成");
                    service.findOk();
                    service.closeDialog();
                    break;

                case 0:
                    service.getIp();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_scan);
        v = new WifiScanView(this);
        service = new WifiScanService(this, v);
        initBroadcast();
        // The receiver is registered before the first search, so the completion broadcast cannot
        // arrive before it is listening.
        service.find();
    }

    public void back(View view) {
        finish();
    }


    public void find(View view) {
        service.find();
    }


    public void confirm(View view) {
        service.confirm();
    }



    public void cancel(View view) {
        service.cancel();
    }



    private void initBroadcast() {
        IntentFilter inf = new IntentFilter("myReceiver");
        mb = new MyBroadcast();
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mb, inf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mb,inf);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mb);
        super.onDestroy();
    }

    class MyBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra becomes the message code unchanged; a missing extra gives -1.
            int i = intent.getIntExtra("data", -1);
            mHandler.sendEmptyMessage(i);
        }

    }

}
