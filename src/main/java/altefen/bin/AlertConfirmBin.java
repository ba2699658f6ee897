/*
 * Lets callers reach the confirm and cancel buttons that getAlertConfrim looks up in layout
 * alert_confirm without finding them again. Nothing here changes the dialog.
 */
package altefen.bin;

import android.app.Dialog;
import android.widget.Button;

/**
 * Bundles a confirm dialog with its two buttons, like AlertEditBin. It holds references only;
 * callers set both listeners and dismiss the dialog themselves.
 */
public class AlertConfirmBin {

	private Dialog d;
	private Button confrim_Button, cancel_Button;

	public AlertConfirmBin(Dialog d, Button confrim_Button, Button cancel_Button) {
		super();
		this.d = d;
		this.confrim_Button = confrim_Button;
		this.cancel_Button = cancel_Button;
	}

	public Dialog getD() {
		return d;
	}

	public Button getConfrim_Button() {
		return confrim_Button;
	}

	public Button getCancel_Button() {
		return cancel_Button;
	}

}
