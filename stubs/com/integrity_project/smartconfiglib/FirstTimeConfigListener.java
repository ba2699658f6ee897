/*
 * Stand-in for the TI SmartConfig library's listener (vendor code that no registry serves),
 * written from its one caller, com.wg1300.relay.WifiDeviceSettingActivitynew. The exchange that
 * reports these events is described in FirstTimeConfig.
 */
package com.integrity_project.smartconfiglib;

public interface FirstTimeConfigListener {

	enum FtcEvent {
		FTC_SUCCESS, FTC_ERROR, FTC_TIMEOUT
	}

	/**
	 * Called on the library's thread; the exception is null except with FTC_ERROR.
	 */
	void onFirstTimeConfigEvent(FtcEvent event, Exception e);
}
