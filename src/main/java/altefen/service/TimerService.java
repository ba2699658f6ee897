package altefen.service;

import android.content.Context;
import android.content.Intent;

import altefen.activity.MenuSelectActivity;
import altefen.activity.R;
import altefen.activity.TimerTimeActivity;
import altefen.activity.view.CookerView;
import altefen.activity.view.TimerView;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.bin.TimerBin;

import java.util.List;

public class TimerService {
	public static List<DataBin> timerData;
	public static int timerId;
	public static TimerBin sendTimer;

	/**
	 * Static, so the most recently constructed instance sets the context the static senders use.
	 */
	private static Context context;
	private TimerView v;
	private MenuBin mb;

	public TimerService(Context con, TimerView view) {
		context = con;
		this.v = view;
	}

	public static final int ToSelectMenu = 1, ToSelectTime = 2;

	public void selectMenu() {
		Intent in = new Intent(context, MenuSelectActivity.class);
		in.putExtra("type", 2);
		v.getActivity().startActivityForResult(in, ToSelectMenu);
	}

	/**
	 * The chosen time comes back to TimerActivity with request code ToSelectTime.
	 */
	public void selectTime() {
		if (mb == null) {
			AlertDialogService.getMsg(context, R.string.nochosen).show();
		} else {
			Intent in = new Intent(context, TimerTimeActivity.class);
			v.getActivity().startActivityForResult(in, ToSelectTime);
		}
	}

	public void setMenuBin(MenuBin mb) {
		this.mb = mb;
		v.setMenuBin(mb);
	}

	/**
	 * Starts the chosen menu at the chosen time and closes the screen, unless the start is refused.
	 */
	public void sendTimer(int hour, int minute) {
		if (sendTimer(new TimerBin(hour, minute, mb))) {
			v.getActivity().finish();
		}
	}

	/**
	 * Refused with a cancelJob message while itemType > 0. A system menu (number 14 or below) is
	 * sent as one timer, as in MenuService.sendMenu; otherwise its data goes first, in steps.
	 */
	public static boolean sendTimer(TimerBin timer) {
		if (Altefen2Service.itemType > 0) {
			AlertDialogService.getMsg(context, R.string.cancelJob).show();
			return false;
		}
		MenuBin mb = timer.getMenuBin();
		CookerView.mb = mb;
		if (mb.getNumber() <= 14) {
			sendSysTimer(timer);
		} else {
			sendDiyTimer(timer);
		}
		return true;
	}

	private static void sendDiyTimer(TimerBin timer) {
		timerData = timer.getMenuBin().getList();
		// padded to nine steps as MenuService.sendDiyMenu does
		for (int i = timerData.size(); i < 9; i++) {
			timerData.add(new DataBin(i + 1));
		}
		timerId = 0;
		sendTimer = timer;
		sendDiyTimer();
	}

	/**
	 * One step per call. timerId 0..2 sends items 0-2, 3-5 and 6-8, so the list needs at least 9
	 * entries. Step 3 sends the timer and clears the state, so later calls return early.
	 */
	public static void sendDiyTimer() {
		if (timerData == null || timerData.size() == 0)
			return;
		if (sendTimer == null)
			return;
		if (timerId < 3) {
			byte[] buffer = DataProtocolService.getACDataBin(
					timerData.get(timerId * 3),
					timerData.get(timerId * 3 + 1),
					timerData.get(timerId * 3 + 2));
			WifiConnectService.mConncetInterface.writeAgreement(buffer);
		} else if (timerId == 3) {
			sendSysTimer(sendTimer);
			sendTimer = null;
			timerData = null;
		}
		timerId++;
	}

	private static void sendSysTimer(TimerBin timer) {
		if(timer != null){
			byte[] buffer = DataProtocolService.getA5Timer(timer);
			WifiConnectService.mConncetInterface.writeAgreement(buffer);	
		}

	}
}
