/*
 * Masks screenLayout down to its size bits and compares them with the extra-large value, so large,
 * normal and small screens all give false.
 */
package com.wg1300.relay.utils;

import android.content.Context;
import android.content.res.Configuration;

public class CCX300Utils {

	/**
	 * True on an extra-large screen (a tablet).
	 */
	public static boolean isScreenXLarge(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
