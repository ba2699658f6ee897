/*
 * Handles a data-editing screen: it picks a condition through another activity and edits two text
 * fields in edit dialogs. Each dialog is prefilled with the view's current text, and its confirm
 * button writes the text back to the view.
 */
package altefen.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import altefen.activity.ConditionSelectActivity;
import altefen.activity.R;
import altefen.activity.view.UpdataDataView;
import altefen.bin.AlertEditBin;

public class UpdateDataService {

	private Context context;
	private UpdataDataView v;

	public static final int ToConditionSelect = 56;

	private AlertDialogService ads;

	public UpdateDataService(Context c, UpdataDataView view) {
		this.context = c;
		this.v = view;
		ads = new AlertDialogService();
	}

	/**
	 * The chosen condition comes back to the view's activity with request code ToConditionSelect.
	 * That result is then expected to reach setCondition.
	 */
	public void changeCondition() {
		Activity activity = v.getActvity();
		Intent in = new Intent(context, ConditionSelectActivity.class);
		activity.startActivityForResult(in, ToConditionSelect);
	}

	public void setCondition(int condition, int conditionR) {
		v.setCondition(condition, conditionR);
	}

	public void setHelp() {
		AlertEditBin aler = AlertDialogService.getAlertEdit(context, context.getString(R.string.comment));
		final Dialog d = aler.getD();
		d.show();
		String str = v.getHelp();
		final EditText et = aler.getEditText();
		// The field is prefilled only when text already exists, so an empty field keeps the
		// dialog's default.
		if (str != null && !str.equals("")) {
			et.setText(str);
		}

		aler.getCancel_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		aler.getConfirm_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String str = et.getText().toString();
				// A null or empty entry is stored as an empty string, so the view never receives
				// null.
				if (str == null || str.equals("")) {
					str = "";
				}
				// Confirm stores the text through setNot, while the dialog in msg stores it
				// through setMsg. This is the only difference between the two flows.
				v.setNot(str);
				d.dismiss();
			}
		});
	}

	public void confirm() {
		v.confirm();
	}

	public void cancel() {
		v.cancel();
	}

	public void msg() {
		AlertEditBin aler = AlertDialogService.getAlertEdit(context, context.getString(R.string.notification));
		final Dialog d = aler.getD();
		d.show();
		String str = v.getMsg();
		final EditText et = aler.getEditText();
		if (str != null && !str.equals("")) {
			et.setText(str);
		}

		aler.getCancel_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		aler.getConfirm_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String str = et.getText().toString();
				if (str == null || str.equals("")) {
					str = "";
				}
				v.setMsg(str);
				d.dismiss();
			}
		});
	}

}
