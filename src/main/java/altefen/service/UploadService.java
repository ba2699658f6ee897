/*
 * Sends a request that makes the device transfer its menus, shows a wait dialog, and collects the
 * menus that come back into the static list. Before each request it resets the stored upload
 * flags, deletes menus of one type, and empties the list. A watchdog thread gives up after a
 * timeout. The static type field records which operation is running (0 for upload, 1 for read, -1
 * for idle) and is shared by the watchdog and the handler.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.sql.MenuSQLService;

import java.util.ArrayList;
import java.util.List;

public class UploadService {
	public static List<MenuBin> list;

	private Context context;
	private Dialog d;
	private MenuSQLService menuSQLService;

	private static final int UploadError = 1;
	public static final int UploadComplete = 2;

	public static int type = -1;

	public UploadService(Context con) {
		this.context = con;
		menuSQLService = new MenuSQLService(context);
	}

	public void upload() {
		d = AlertDialogService.getWait(context, context.getString(R.string.uploading));
		d.show();

		// Every menu flagged 1 in the current language is reset to 0 before a fresh transfer.
		List<MenuBin> list = menuSQLService.selectIsUploadAndLanguage(1, MenuShowActivity.language, 0);
		for (MenuBin mb : list) {
			mb.setIsUpload(0);
		}
		menuSQLService.update(list);

		menuSQLService.deletebyType(240);

		init();
		clearList();
		byte[] buffer = DataProtocolService.getAA();
		// type is set before the watchdog starts, because the watchdog stops at once if it sees
		// -1.
		type = 0;
		closeDialogThread();

		WifiConnectService.mConncetInterface.writeAgreement(buffer);
	}

	public void read() {
		d = AlertDialogService.getWait(context, context.getString(R.string.reading));
		d.show();

		List<MenuBin> list = menuSQLService.selectIsUploadAndLanguage(1, MenuShowActivity.language, 0);
		for (MenuBin mb : list) {
			mb.setIsUpload(0);
		}
		menuSQLService.update(list);

		menuSQLService.deletebyType(240);
		init();
		clearList();
		byte[] buffer = DataProtocolService.getAA();
		type = 1;
		closeDialogThread();
		WifiConnectService.mConncetInterface.writeAgreement(buffer);
	}

	private void clearList() {
		// init runs first so that clear never meets a null list.
		init();
		list.clear();

	}

	private void closeDialogThread() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Polls 80 times at 100 ms, about 8 seconds, and returns early as soon as type
					// is back to -1.
					for (int i = 0; i < 80; i++) {
						if (type == -1) {
							return;
						}
						sleep(100);
					}
					if (d != null && d.isShowing()) {
						d.dismiss();
						h.sendEmptyMessage(UploadError);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this service, so error
	 * toasts run there.
	 */
	Handler h = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UploadError:
				if (UploadService.type == 0) {

					ToastNew.makeText(context, R.string.uploadFailed, Toast.LENGTH_SHORT).show();
				} else if (UploadService.type == 1) {
					ToastNew.makeText(context, R.string.readFailed, Toast.LENGTH_SHORT).show();
				}
				closeDialog();
				// Resetting type to idle means a later watchdog cannot report this failure again.
				type = -1;
				break;

			}
		}

	};

	public void closeDialog() {
		if (d != null && d.isShowing())
			d.dismiss();
	}

	/**
	 * Menus that fail to parse are dropped, and each parsed one takes its step list from
	 * NineService.getBins.
	 */
	public static void addMenu(byte[] buffer, Context con) {
		init();
		MenuBin mb = DataProtocolService.b2ParseImport(buffer, con);
		if (mb != null) {
			mb.setList(NineService.getBins());
			list.add(mb);
		}
	}

	private static void init() {
		if (list == null) {
			list = new ArrayList<MenuBin>();
		}
	}
}
