/*
 * Follows the same manual-IP flow as WifiManualService but drives WifiManualView1. It enters guide
 * mode from setup data, connects to the typed IP with a wait dialog, and steps back on cancel
 * while guiding.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;

import altefen.activity.R;
import altefen.activity.view.WifiManualView1;
import altefen.help.IsGuideHelp;
import altefen.sql.SetupData;

public class WifiManualService1 {

    private Context context;
    private WifiManualView1 v;
    private Dialog d;

    private boolean isGuide;

    public WifiManualService1(Context c, WifiManualView1 view) {
        this.context = c;
        this.v = view;
        SetupData setupData = SetupData.getSetupData(context);
        isGuide = IsGuideHelp.isGuide(setupData);
        isGuide();
    }

    private void isGuide() {
        if (isGuide)
            v.isGuide();
    }

    public void confirm() {
        String ip = v.getIp();
        // d is replaced on every confirm, so closeDialog dismisses only the latest wait dialog.
        WifiConnectService.mConncetInterface.connect(ip, "0000");
        d = AlertDialogService.getWait(context, context.getString(R.string.ac));
        d.show();
    }

    public void closeDialog() {
        if (d != null)
            d.dismiss();
    }

    public void linkSuccess() {
        v.linkSuccess();
    }

    public void saveLastData() {
        v.saveLastData();
    }

    public void cancel() {
        if (isGuide) {
            v.back();
        }
        v.finish();
    }

}
