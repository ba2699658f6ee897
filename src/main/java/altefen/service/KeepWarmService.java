/*
 * Turns a keep-warm flag into an int, builds the matching frame, and writes it through
 * WifiConnectService.mConncetInterface.
 */
package altefen.service;

import altefen.help.MyBoolean;

public class KeepWarmService {

	public static void sendKw(boolean b){
		int i =MyBoolean.boolean2int(b);
		
		byte[] bs = DataProtocolService.getA1KeepWarm(i);

		WifiConnectService.mConncetInterface.writeAgreement( bs );
	}
}
