/*
 * Treats null like the empty string; any other text goes unchanged to
 * OnlyIdService.hexStringToBytes.
 */
package altefen.connect;

import altefen.service.OnlyIdService;

public class Myhex {
	/**
	 * Hex digits to bytes; an empty string gives an empty array.
	 */
	public static byte[] hexStringToByte(String hex) {
		if (hex == null || hex.equals("")) {
			return new byte[0];
		}
		return OnlyIdService.hexStringToBytes(hex);
	}
}
