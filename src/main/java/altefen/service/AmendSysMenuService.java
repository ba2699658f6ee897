/*
 * Checks the link and the cooker's state before an amended system menu goes out, either at once
 * through MenuService.sendMenu or wrapped with an hour and minute in a TimerBin through
 * TimerService.sendTimer. confirm() takes the immediate path. timer() opens the time picker, and
 * the chosen time comes back into timer(int, int), which repeats the busy and lid checks but not
 * the link check. The alertDialog field lets the close-lid prompt's own listener dismiss it.
 * Either path finishes the amend view once something is sent.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.activity.TimerTimeActivity;
import altefen.activity.view.AmendSysMenuView;
import altefen.bin.MenuBin;
import altefen.bin.TimerBin;

/**
 * Starts the system programme amended in AmendSysMenuView on the cooker, at once or at a time
 * chosen in TimerTimeActivity. The rules are those of MenuOneShowService: a link is needed, a busy
 * cooker shows cancelJob, and an open lid (lock status 0) waits for the closelid prompt.
 */
public class AmendSysMenuService {
	private Context context;
	private AmendSysMenuView view;
	/**
	 * A field and not a local, because the prompt's click listener has to reach the dialog to
	 * dismiss it; each new prompt replaces the one held before.
	 */
	private Dialog alertDialog;

	public static final int ToTimer = 3;

	public AmendSysMenuService(Context context, AmendSysMenuView view) {
		super();
		this.context = context;
		this.view = view;
	}

	public void confirm() {
		if (!WifiConnectService.mConncetInterface.isLink()) {
			// 未连接,提示
			ToastNew.makeText(context, R.string.noconnectserver, 3000).show();
		} else if (Altefen2Service.itemType > 0) {
			AlertDialogService.getMsg(context, R.string.cancelJob).show();
		} else {
			// Read once, before any prompt, and captured by the listener, so the menu sent after
			// the lid prompt is the one amended at the moment of the tap.
			final MenuBin mb = view.getMenu();
			// With no status object at all the lid check is skipped and the menu is sent directly.
			if ((Altefen2Service.sb != null) && (Altefen2Service.sb.getLockStatus() == 0)) {
				// 盖子是开的
				alertDialog = AlertDialogService.getMsg(context, R.string.closelid,
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// As in MenuOneShowService, only a menu without pressure is sent.
								if (mb.getPressure() != 1) {
									MenuService.sendMenu(mb, context);
									view.finish();
								}
								// Dismissed whether or not anything was sent, so a pressure menu
								// closes the prompt but leaves the amend screen open.
								if (alertDialog != null && alertDialog.isShowing())
									alertDialog.dismiss();
							}
						});
				alertDialog.show();
			} else {
				MenuService.sendMenu(mb, context);
				view.finish();
			}
		}
	}

	/**
	 * The chosen time comes back to AmendSysMenuActivity with request code ToTimer.
	 */
	public void timer() {
		if (!WifiConnectService.mConncetInterface.isLink()) {
			ToastNew.makeText(context, R.string.noconnectserver, 3000).show();
		} else {
			Intent in = new Intent(context, TimerTimeActivity.class);
			view.getActvity().startActivityForResult(in, ToTimer);
		}
	}

	public void timer(int hour, int minute) {
		// Built before the checks so the listener sends exactly the menu and time in effect when
		// the picker returned.
		final TimerBin tb = new TimerBin(hour, minute, view.getMenu());
		if (Altefen2Service.itemType > 0) {
			AlertDialogService.getMsg(context, R.string.cancelJob).show();
		} else if ((Altefen2Service.sb != null) && (Altefen2Service.sb.getLockStatus() == 0)) {
			alertDialog = AlertDialogService.getMsg(context, R.string.closelid,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (tb.getMenuBin().getPressure() != 1) {
								TimerService.sendTimer(tb);
								view.finish();
							}
							if (alertDialog != null && alertDialog.isShowing())
								alertDialog.dismiss();
						}
					});
			alertDialog.show();
		} else {
			TimerService.sendTimer(tb);
			view.finish();
		}
	}
}
