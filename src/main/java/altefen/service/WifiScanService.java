/*
 * Runs a device-scan screen. find starts discovery through the shared connection, getIp copies the
 * found devices into the view, and confirm hands the selected address to the view. The static
 * ScanItem fields hold the selection.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;

import altefen.activity.R;
import altefen.activity.view.WifiScanView;
import altefen.connect.ConnectDevice;
import altefen.connect.ConnectionInterface;
import altefen.help.IsGuideHelp;
import altefen.sql.SetupData;
import altefen.view.ScanItem;

public class WifiScanService {

	private Context context;
	private WifiScanView v;
	private Dialog d;

	private boolean isGuide;
	public static boolean isBack = false;

	public WifiScanService(Context c, WifiScanView view) {
		this.context = c;
		this.v = view;
		// Clears any selection from an earlier screen, so confirm cannot reuse a stale address.
		ScanItem.ip = "";
		SetupData setupData = SetupData.getSetupData(context);
		isGuide = IsGuideHelp.isGuide(setupData);
		isGuide();
		ScanItem.ip_real = "";
	}

	private void isGuide() {
		if (isGuide) {
			v.isGuide();
		}
	}

	public void find() {
		WifiConnectService.mConncetInterface.find();
		v.isFind(true);
		v.clear();
		d = AlertDialogService.getWait(context,
				context.getString(R.string.scaning));
		d.show();
	}
	
	public void findOk(){
		v.isFind(false);
	}

	public void getIp() {
		try {
			// Returns quietly when discovery has found nothing yet.
			if (ConnectionInterface.findIpList == null
					|| ConnectionInterface.findIpList.size() < 1) {
				return;
			}
			for (ConnectDevice ip : ConnectionInterface.findIpList) {
				v.addIp(ip);
			}
		} catch (Exception e) {
		}
	}

	public void closeDialog() {
		if (d != null)
			d.dismiss();
	}

	public void confirm() {
			// ip_real holds the address of the tapped list item, and while it is empty confirm
			// shows the noIp message instead.
			String ip = ScanItem.ip_real;
		 
		if (ip == null || ip.equals("")) {
			 AlertDialogService.getMsg(context, R.string.noIp).show();
		} else {
			 v.confirm(ip);
		}
	}

	public void cancel() {
		if (isGuide) {
			// isBack is static, so it stays set after this screen closes.
			isBack = true;
			v.Back();
		}
		v.finish();
	}

}
