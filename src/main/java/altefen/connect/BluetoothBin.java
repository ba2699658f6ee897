/*
 * Drives a Bluetooth link through a BluetoothChatService built with the caller's Handler.
 * startFind either reconnects to the address saved in SetupData under BluetoothIp or opens the
 * device-picker activity for a result, and connect turns an address into a BluetoothDevice and
 * starts the service on it. write sends on a background thread, and writeAgreement frames bytes
 * with Encrypt.sendMessage first. Link state is the static BluetoothChatService.isLink, shared by
 * every instance.
 */
package altefen.connect;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.sql.SetupData;

public class BluetoothBin implements ConnectionInterface {

	private Handler mHandler;
	private BluetoothChatService mBluetoothChatService;
	private Activity mContext;
	public static final String BluetoothIp = "BluetoothIp";
	private SetupData mSetupData;

	public BluetoothBin(Handler mHandler, Activity mContext,  Class<DeviceListActivity> bluetoothClass) {
		super();
		this.mHandler = mHandler;
		this.mContext = mContext;
		this.findBluetoothClass = bluetoothClass;
		mBluetoothChatService = new BluetoothChatService(mContext, mHandler);
		mSetupData = SetupData.getSetupData(mContext);
	}

	public static String ip = "";

	@Override
	public void find() {


	}

	@Override
	public void startFind(int type) {
		String lastLinkIp = mSetupData.read(BluetoothIp, "");
		// Only type 1 reuses the saved address; any other type, or an empty saved address, always
		// goes to the picker.
		if (lastLinkIp != null && !lastLinkIp.equals("") && (type == 1)) {// 已经找过ip
			connect(lastLinkIp, "");
		} else {// 没有找过ip
			stopConncet();
			Intent in = new Intent(mContext, findBluetoothClass);
			in.putExtra("type", type);
			// The picker's result comes back to mContext's onActivityResult with request code 4;
			// the type extra is passed through to the picker.
			mContext.startActivityForResult(in, 4);
		}

	}

	private Class<DeviceListActivity> findBluetoothClass;

	@Override
	public void connect(String ip, String pwd) {
		MyLog.log("蓝牙连接:" + ip);
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}
			BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(ip);
			// Static, so the last address asked for is visible to every instance, even before the
			// link is up.
			BluetoothBin.ip = ip;
			mBluetoothChatService.connect(mBluetoothDevice);
		} else {
			ToastNew.makeText(mContext, R.string.nobluetooth, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void stopConncet() {

		if (mBluetoothChatService != null) {
			BluetoothChatService.promptLost = false;
			mBluetoothChatService.stop();
		}
	}

	/**
	 * 写入频率连接
	 */
	public static boolean isSendData = false;

	@Override
	public void write(final byte[] buffer) {
		// With no link the buffer is dropped after a toast; nothing is queued for later.
		if (BluetoothChatService.isLink == false) {
			ToastNew.makeText(mContext, mContext.getString(R.string.nobluetooth), Toast.LENGTH_LONG).show();
		} else {

			new Thread() {
				@Override
				public void run() {
					synchronized (BluetoothBin.class) {
						// isSendData is set after every send and cleared only by this 2 s wait, so
						// back-to-back writes go out at least 2 s apart; the class lock keeps a
						// single thread sending at a time.
						while (isSendData) {
							MyLog.log("2秒后写入数据");
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							isSendData = false;
						}
						MyLog.log("写入数据:" + MyLog.buffer2String(buffer));
						mBluetoothChatService.write(buffer);
						isSendData = true;
					}
					super.run();
				}

			}.start();

			System.gc();
		}
	}

	@Override
	public void writeAgreement(final byte[] buffer) {
		byte[] ecode = Encrypt.sendMessage(buffer, buffer.length);
		write(ecode);
	}

	@Override
	public void read(byte[] buffer) {

	}

	@Override
	public boolean isLink() {
		return BluetoothChatService.isLink;
	}

	@Override
	public boolean haveIp() {
		String lastLinkIp = mSetupData.read(BluetoothIp, "");
		if (lastLinkIp.equals("")) {
			return false;
		}
		return true;
	}

	@Override
	public void Reconnect() {

	}
}
