/*
 * Holder that bundles an edit dialog with its text field and its confirm and cancel buttons, so
 * the code that builds the dialog can hand all four back as one value. The constructor sets every
 * field, and each can be replaced through its setter.
 */
package altefen.bin;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

public class AlertEditBin {

	private Dialog d;
	private EditText editText;
	private Button confirm_Button, cancel_Button;

	public AlertEditBin(Dialog d, EditText editText, Button confirm_Button, Button cancel_Button) {
		super();
		this.d = d;
		this.editText = editText;
		this.confirm_Button = confirm_Button;
		this.cancel_Button = cancel_Button;
	}

	public Dialog getD() {
		return d;
	}

	public void setD(Dialog d) {
		this.d = d;
	}

	public EditText getEditText() {
		return editText;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	public Button getConfirm_Button() {
		return confirm_Button;
	}

	public void setConfirm_Button(Button confirm_Button) {
		this.confirm_Button = confirm_Button;
	}

	public Button getCancel_Button() {
		return cancel_Button;
	}

	public void setCancel_Button(Button cancel_Button) {
		this.cancel_Button = cancel_Button;
	}

	/**
	 * Prints each field through its own toString.
	 */
	@Override
	public String toString() {
		return "AlertEditBin [d=" + d + ", editText=" + editText + ", confirm_Button=" + confirm_Button
				+ ", cancel_Button=" + cancel_Button + "]";
	}

}
