/*
 * Factory for the app's dialogs. create() builds a bg_null dialog from a layout and puts the text
 * into its textView, and each public method wires the buttons that layout holds. Default buttons
 * close through the shared dismiss() listener; overloads taking a listener, a Thread or a
 * RawService change what OK does. The edit and confirm variants return bins with the dialog and
 * its widgets, so callers can read the text and set listeners. getGetImage starts other screens
 * with request codes 55 and 101, which the calling activity must handle in onActivityResult.
 */
package altefen.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.activity.SelectImageActivity;
import altefen.bin.AlertConfirmBin;
import altefen.bin.AlertEditBin;
import altefen.help.PhotoHelp;
import altefen.sql.SetupData;

import java.io.File;

/**
 * Builds the app's dialogs on style bg_null. Every dialog is returned unshown; callers call
 * show() and, where they set their own listeners, dismiss it themselves.
 */
public class AlertDialogService {

	/**
	 * Message box (layout alert_msg); OK dismisses it.
	 */
	public static Dialog getMsg(Context context, int strId) {
		return getMsg(context, context.getString(strId));
	}

	public static Dialog getMsg(Context context, String msg) {
		return getMsg(context, msg, (View.OnClickListener) null);
	}

	/**
	 * The listener replaces OK's dismiss, so it must dismiss the dialog itself.
	 */
	public static Dialog getMsg(Context context, int strId, View.OnClickListener ok) {
		return getMsg(context, context.getString(strId), ok);
	}

	public static Dialog getMsg(Context context, String msg, View.OnClickListener ok) {
		final Dialog d = create(context, R.layout.alert_msg, msg);
		// A null listener falls back to plain dismiss, so the short forms always close.
		if (ok == null) {
			ok = dismiss(d);
		}
		d.findViewById(R.id.confirm_button).setOnClickListener(ok);
		return d;
	}

	/**
	 * OK dismisses and then runs the action on the UI thread (run, not start).
	 */
	public static Dialog getMsg(Context context, int strId, final Thread action) {
		final Dialog d = create(context, R.layout.alert_msg, context.getString(strId));
		d.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				// Dismissed first so the action can open another dialog; the action runs on the
				// click's thread and must not block it.
				action.run();
			}
		});
		return d;
	}

	/**
	 * The sound loops from the moment the dialog shows until OK.
	 */
	public static Dialog getMsg(Context context, String msg, final RawService sound) {
		final Dialog d = create(context, R.layout.alert_msg, msg);
		d.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Looping starts when the dialog shows, not when it is built, so a dialog that is
				// never shown stays silent.
				sound.startCyc();
			}
		});
		d.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sound.stop();
				d.dismiss();
			}
		});
		return d;
	}

	/**
	 * Message with two buttons (layout alert_msg2button): first (e-mail) and second (cancel).
	 */
	public static Dialog getMsg2(Context context, String msg, View.OnClickListener first,
			View.OnClickListener second) {
		Dialog d = create(context, R.layout.alert_msg2button, msg);
		// Either listener may be null, which leaves that button doing nothing.
		d.findViewById(R.id.confirm_button).setOnClickListener(first);
		d.findViewById(R.id.cancel_button).setOnClickListener(second);
		return d;
	}

	/**
	 * A wait box with a spinner and the message. Back cancels it; a touch outside does not.
	 */
	public static Dialog getWait(Context context, String msg) {
		// Built without create(), so it takes the platform's look instead of bg_null.
		ProgressDialog d = new ProgressDialog(context);
		d.setMessage(msg);
		d.setCanceledOnTouchOutside(false);
		return d;
	}

	/**
	 * After ms, if d still shows, dismisses it and sends message 100 (timeout) to h.
	 */
	public static void closeDialog(final Dialog d, int ms, final Handler h) {
		// Posted to the main looper whatever thread calls, so the dismissal runs on the UI thread.
		// h gets 100 only when the dialog is still up. Example: a 10000 ms limit on a wait closed
		// after 3 seconds sends nothing.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// A null dialog makes the posted task do nothing.
				if (d != null && d.isShowing()) {
					d.dismiss();
					h.sendEmptyMessage(100);
				}
			}
		}, ms);
	}

	/**
	 * Message with confirm and cancel (layout alert_confirm); callers set both listeners.
	 */
	public static AlertConfirmBin getAlertConfrim(Context context, String msg) {
		Dialog d = create(context, R.layout.alert_confirm, msg);
		// Both ids must exist in alert_confirm, otherwise the bin holds null buttons.
		return new AlertConfirmBin(d, (Button) d.findViewById(R.id.confirm_button),
				(Button) d.findViewById(R.id.cancel_button));
	}

	/**
	 * Title and a multi-line text box (layout alert_edit).
	 */
	public static AlertEditBin getAlertEdit(Context context, String title) {
		return edit(create(context, R.layout.alert_edit, title));
	}

	/**
	 * Title and a one-line name box (layout alert_edit_small).
	 */
	public static AlertEditBin getAlertEditSmall(Context context, String title) {
		return edit(create(context, R.layout.alert_edit_small, title));
	}

	/**
	 * Title and a text to read (layout alert_edit_show). Callers hide both buttons, so back or a
	 * touch outside closes it.
	 */
	public static AlertEditBin getAlertEditShow(Activity activity, String title) {
		Dialog d = create(activity, R.layout.alert_edit_show, title);
		// Set explicitly because callers hide the buttons, leaving back and a touch outside as the
		// only ways to close.
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(true);
		return edit(d);
	}

	/**
	 * A bare dialog on style bg_null; callers set its content.
	 */
	public static Dialog getDialog(Activity activity) {
		return new Dialog(activity, R.style.bg_null);
	}

	/**
	 * Picture source (layout get_image): the gallery opens SelectImageActivity (request 55); the
	 * camera writes a new file whose path is saved under PhotoHelp.STR_IMAGE_PATH (request 101).
	 */
	public static Dialog getGetImage(final Activity activity) {
		final Dialog d = create(activity, R.layout.get_image, null);
		d.findViewById(R.id.button_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				activity.startActivityForResult(new Intent(activity, SelectImageActivity.class),
						55);
			}
		});
		d.findViewById(R.id.button_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				// The millisecond time gives every photo a new file name.
				String path = FileService.getPath() + System.currentTimeMillis() + ".jpg";
				// Stored rather than only kept in a local variable, so the handler for request 101
				// can find the file even if the activity is recreated while the camera runs.
				SetupData.getSetupData(activity).save(PhotoHelp.STR_IMAGE_PATH, path);
				Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				activity.startActivityForResult(in, 101);
			}
		});
		d.findViewById(R.id.button_3).setOnClickListener(dismiss(d));
		return d;
	}

	/**
	 * A row of the image and the text, built in code.
	 */
	public static LinearLayout getLinear(Activity activity, String text, int drawableId) {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		ImageView iv = new ImageView(activity);
		iv.setImageResource(drawableId);
		TextView tv = new TextView(activity);
		tv.setText(text);
		// Ten pixels of left padding separate the text from the image.
		tv.setPadding(10, 0, 0, 0);
		ll.addView(iv);
		ll.addView(tv);
		return ll;
	}

	/**
	 * A bg_null dialog holding the layout, with text in its textView when the text is not null.
	 */
	private static Dialog create(Context context, int layoutId, String text) {
		// A null text leaves the layout's own text, as getGetImage relies on.
		Dialog d = new Dialog(context, R.style.bg_null);
		d.setContentView(layoutId);
		// Any layout given text must contain a TextView with id textView.
		if (text != null) {
			((TextView) d.findViewById(R.id.textView)).setText(text);
		}
		return d;
	}

	/**
	 * Looks up editText, confirm_button and cancel_button; an id missing from the layout gives
	 * null in the bin.
	 */
	private static AlertEditBin edit(Dialog d) {
		return new AlertEditBin(d, (EditText) d.findViewById(R.id.editText),
				(Button) d.findViewById(R.id.confirm_button),
				(Button) d.findViewById(R.id.cancel_button));
	}

	/**
	 * A new listener for each dialog, closing only the dialog it was made for.
	 */
	private static View.OnClickListener dismiss(final Dialog d) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		};
	}
}
