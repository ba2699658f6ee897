/*
 * Runs a manual-IP connection screen. The constructor puts the view into guide mode when setup
 * data says the guide is active. Confirm connects to the typed IP and shows a wait dialog, which
 * closeDialog later dismisses.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;

import altefen.activity.R;
import altefen.activity.view.WifiManualView;
import altefen.help.IsGuideHelp;
import altefen.sql.SetupData;

public class WifiManualService {

	private Context context;
	private WifiManualView v;
	private Dialog d;

	private boolean isGuide;

	public WifiManualService(Context c, WifiManualView view) {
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

	/**
	 * In guide mode the view goes back a step before it finishes.
	 */
	public void cancel() {
		if (isGuide) {
			v.back();
		}
		v.finish();
	}

}
