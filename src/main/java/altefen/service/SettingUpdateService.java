/*
 * Checks a device's installed firmware name against the name an update server offers, and on
 * request sends the device an upgrade command. Each call to update moves one stage ahead: it looks
 * up the server address and local version over UDP, then fetches the server's bin name on a
 * background thread, and finally compares the two names and asks the user to confirm.
 * serverAddress and the view's version fields carry state between these stages.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.activity.view.SettingUpdateView;
import altefen.bin.AlertConfirmBin;
import altefen.connect.MyLog;
import altefen.connect.UdpUtils;
import altefen.server.NetworkManager;
import altefen.sql.SetupData;

public class SettingUpdateService {

	private Context context;
	private SettingUpdateView v;

	/**
	 * Set only by the UDP listener in getMyData, so it stays null until that reply arrives.
	 */
	private String serverAddress;

	private SetupData mSetupData;

	private NetworkManager network;

	private SettingUpdateService() {
	}

	public SettingUpdateService(Context c, SettingUpdateView view) {
		this.v = view;
		this.context = c;
		mSetupData = SetupData.getSetupData(context);
	}

	/**
	 * Nothing can be compared without a server address and a local version, and nothing can be
	 * offered without a server bin name, so each early return waits for the next call.
	 */
	public void update() {
		if (serverAddress == null || serverAddress.equals("")
				|| v.getMyVersion().equals("")) {
			getMyData();
			return;
		} else {

			if (v.getServerBinName().equals("")) {
				getServerVersion(serverAddress);
				return;
			} else {
				if (checkHasNewVersion(v.getServerBinName())) {
					AlertConfirmBin acb = AlertDialogService.getAlertConfrim(
							context, context.getString(R.string.upgrade_prompt));
					final Dialog d = acb.getD();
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
							d.dismiss();
							updating();
							v.updating();
						}
					});

				} else {

					ToastNew.makeText(context, R.string.last_version, 3).show();
				}
			}
		}
	}

	private void getServerVersion(final String address) {
		if (network == null)
			network = new NetworkManager(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread, so results reach the UI through the view's handler:
				// message 3 when the names differ and 4 when they match. An empty reply sends
				// neither.
				String str = network.getServerVersion(address);
				v.setServerVersion(str);
				if (!str.equals("")) {
					if (checkHasNewVersion(str)) {
						v.handler.sendEmptyMessage(3);
					} else {
						v.handler.sendEmptyMessage(4);
					}
				}
			}
		}).start();
	}

	public void getMyData() {
		v.showDialog();
		String ip = mSetupData.read("lastIp");
		// With no saved device IP there is nothing to query, and the view closes.
		if (ip == null || ip.equals("")) {
			 v.finish();
		} else {
			System.out.println("ip   " + ip);
			UdpUtils.getAddress(new UdpUtils.GetDataListener() {

				@Override
				public void over() {
					 System.out.println("v.close");
					v.closeDialog();
				}

				@Override
				public void getServerAddress(String address) {
					serverAddress = address;
					 System.out.println("get serverAddress "+address);
				}

				@Override
				public void getMyVersion(String str) {
					v.setMyVersion(str.trim());
				}
			}, ip);
		}
	}

	private boolean checkHasNewVersion(String servserVersion) {
		System.out.println(servserVersion + " ::: " + v.getMyBinName());
		// A substring test: server "fw_2.bin" with local "fw_2" means no update, and with local
		// "fw_1" it means an update.
		if (servserVersion.contains(v.getMyBinName())) {
			return false;
		}
		return true;
	}

	public void updating() {
		// Needs serverAddress and the server bin name, which only the earlier update stages fill
		// in.
		byte[] buffer = DataProtocolService.getUpgrade(serverAddress,
				v.getServerBinName());
		Log.d("tag", "写入升级：" + serverAddress + "/," + v.getServerBinName());
		Log.d("tag", "写入升级：" + MyLog.buffer2String(buffer));
		WifiConnectService.mConncetInterface.write(buffer);
	}
}
