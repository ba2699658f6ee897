/*
 * Screen for entering a Wi-Fi password, built on WifiManualView1 and WifiManualService1. The
 * layout's button handlers call the service, and results return as "myReceiver" broadcasts whose
 * int "data" extra is handled by mHandler on the main thread.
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

import altefen.activity.view.WifiManualView1;
import altefen.service.WifiManualService1;

public class WifipswActivity extends MyActivity{

    private WifiManualView1 v;
    private WifiManualService1 service;
    private MyBroadcast mb;

    /**
     * Codes 7, 10 and 2 only close the dialog, and code 1 also calls linkSuccess. Any other value
     * is ignored, including -1 from a broadcast without a "data" extra.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    service.closeDialog();
                    break;
                case 10:
                    service.closeDialog();
                    break;
                case 1:
                    service.closeDialog();
                    service.linkSuccess();
                    break;
                case 2:
                    service.closeDialog();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_manual1);
        v = new WifiManualView1(this);
        service = new WifiManualService1(this, v);
        initBroadcast();
    }


    public void confirm(View view) {
        service.confirm();
    }


    public void cancel(View view) {
        service.cancel();
    }

    /**
     * The back button behaves like cancel, so the service handles both the same way.
     */
    public void back(View view) {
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

    /**
     * The receiver is unregistered first, then the service saves the last entered data before the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mb);
        service.saveLastData();
        super.onDestroy();
    }

    class MyBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra becomes the message code unchanged; a missing extra gives -1.
            int i = intent.getIntExtra("data",-1);
            mHandler.sendEmptyMessage(i);
        }

    }

}
