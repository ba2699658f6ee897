/*
 * Holder for a dialog and its store, cooking and store-and-cooking buttons. It has only the
 * default constructor, so every field is null until its setter runs.
 */
package altefen.bin;

import android.app.Dialog;
import android.widget.Button;

public class DiyConfirmBin {
	private Dialog d;
	private Button store, cooking, storeAndCooking;

	public Dialog getD() {
		return d;
	}

	public void setD(Dialog d) {
		this.d = d;
	}

	public Button getStore() {
		return store;
	}

	public void setStore(Button store) {
		this.store = store;
	}

	public Button getCooking() {
		return cooking;
	}

	public void setCooking(Button cooking) {
		this.cooking = cooking;
	}

	public Button getStoreAndCooking() {
		return storeAndCooking;
	}

	public void setStoreAndCooking(Button storeAndCooking) {
		this.storeAndCooking = storeAndCooking;
	}
}
