/*
 * An empty holder: the constructor keeps nothing from the activity, and the class has no methods.
 */
package com.wg1300.relay.utils;

import android.app.Activity;

/**
 * Dialogs of the TI SmartConfig screen. That screen builds its no-network alert itself
 * (onCreateDialog) and only creates this manager, so it holds no dialog of its own.
 */
public class CC3XDialogManager {

	public CC3XDialogManager(Activity activity) {
	}
}
