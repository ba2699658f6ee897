/*
 * Derives one stable per-install UUID and folds it into shorter IDs. The constructor and each
 * static getter call a static init before reading the shared uuid field. On first run init builds
 * the UUID from ANDROID_ID, the telephony device id or a random value and stores it in the
 * device_id preferences file; later runs load it from there. The getters strip the dashes, turn
 * the 32 hex digits into 16 bytes with hexStringToBytes and XOR-fold them into 4 or 7 bytes.
 * bytesToHexString and getIdString format byte arrays as lowercase hex.
 */
package altefen.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import altefen.connect.MyByte;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class OnlyIdService {

	public OnlyIdService(Context context) {
		init(context);
	}

	/**
	 * Double-checked locking on the class means only the first caller builds the UUID; later calls
	 * return at the outer null check. Preferences are opened with mode 0, which is private mode. A
	 * saved string always wins over recomputation, so the ID stays the same across runs even if
	 * the source ids change.
	 */
	private static void init(Context context) {
		if (uuid == null) {
			synchronized (OnlyIdService.class) {
				if (uuid == null) {
					final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);
					if (id != null) {
						uuid = UUID.fromString(id);
					} else {
						final String androidId = Settings.Secure.getString(
								context.getContentResolver(), Settings.Secure.ANDROID_ID);
						try {
							// "9774d56d682e549c" is the ANDROID_ID shared by many devices, so fall back to the device id
							if (!"9774d56d682e549c".equals(androidId)) {
								// Builds a name-based (version 3) UUID from the UTF-8 bytes, so
								// the same ANDROID_ID always gives the same UUID.
								uuid = UUID.nameUUIDFromBytes(androidId
										.getBytes("utf8"));
							} else {
								final String deviceId = ((TelephonyManager) context
										.getSystemService(Context.TELEPHONY_SERVICE))
										.getDeviceId();
								// When there is no device id a random UUID is used; it stays
								// stable only because it is persisted below.
								uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
										.getBytes("utf8")) : UUID.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}
						// commit() writes synchronously, so the value is on disk before init
						// returns.
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString())
								.commit();
					}
				}
			}
		}
	}

	/**
	 * This is set only after init has run, which the constructor guarantees for instances.
	 */
	public UUID getDeviceUuid() {
		return uuid;
	}

	/**
	 * Folds the four 4-byte words into one: b0 = buffer[0]^buffer[4]^buffer[8]^buffer[12], and
	 * likewise for b1 to b3. Each folded byte is then appended through MyByte.byte2String.
	 */
	public static String getUuid1(Context context) {
		init(context);
		String s = uuid.toString().replace("-", "");
		byte[] buffer = hexStringToBytes(s);
		byte b0, b1, b2, b3;
		String rlt = "";
		// A dashless UUID is 32 hex digits, so buffer has 16 bytes; any other length returns an
		// empty string.
		if (buffer.length == 16) {
			// fold the 16 bytes into 4 by XOR-ing each group of 4
			b0 = buffer[0];
			b1 = buffer[1];
			b2 = buffer[2];
			b3 = buffer[3];
			for (int i = 1; i < 4; i++) {

				b0 = (byte) (buffer[i * 4] ^ b0);
				b1 = (byte) (buffer[i * 4 + 1] ^ b1);
				b2 = (byte) (buffer[i * 4 + 2] ^ b2);
				b3 = (byte) (buffer[i * 4 + 3] ^ b3);
			}

			rlt += MyByte.byte2String(b0);

			rlt += MyByte.byte2String(b1);

			rlt += MyByte.byte2String(b2);

			rlt += MyByte.byte2String(b3);
		}
		return rlt;
	}

	/**
	 * Folds the 16 bytes into 7, using each input byte exactly once. Bytes 0 and 1 XOR three
	 * inputs (i, i+7, i+14); bytes 2 to 6 XOR two (i, i+7). For example, rltbuffer[0] =
	 * b[0]^b[7]^b[14] and rltbuffer[6] = b[6]^b[13].
	 */
	public static byte[] getUuid(Context context) {
		init(context);
		String s = uuid.toString().replace("-", "");
		byte[] buffer = hexStringToBytes(s);
		byte[] rltbuffer = new byte[7];
		if (buffer.length == 16) {
			// fold the 16 bytes into 7 by XOR-ing 7-byte slices
			for (int i = 0; i < rltbuffer.length; i++) {
				if (i < 2) {
					rltbuffer[i] = (byte) (buffer[i] ^ buffer[i + 7] ^ buffer[i + 7 * 2]);
				} else {
					rltbuffer[i] = (byte) (buffer[i] ^ buffer[i + 7]);
				}
			}
		} else {
			// Returns null, not an all-zero array, when the hex does not decode to 16 bytes.
			rltbuffer = null;
		}
		return rltbuffer;
	}

	/**
	 * Uses the same 7-byte fold as getUuid but returns 14 lowercase hex digits, or an empty string
	 * if the decode is not 16 bytes.
	 */
	public static String getUuidString(Context context) {
		init(context);
		String s = uuid.toString().replace("-", "");
		byte[] buffer = hexStringToBytes(s);
		byte[] rltbuffer = new byte[7];
		String rlt = "";
		if (buffer.length == 16) {
			for (int i = 0; i < rltbuffer.length; i++) {
				if (i < 2) {
					rltbuffer[i] = (byte) (buffer[i] ^ buffer[i + 7] ^ buffer[i + 7 * 2]);
				} else {
					rltbuffer[i] = (byte) (buffer[i] ^ buffer[i + 7]);
				}
			}
			rlt = bytesToHexString(rltbuffer);
		}
		return rlt;
	}

	/**
	 * Writes two lowercase hex digits per byte, masking with 0xFF so negative bytes don't
	 * sign-extend: -1 gives "ff" and 5 gives "05". Null or empty input yields null, not an empty
	 * string.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if ((src == null) || (src.length <= 0))
			return null;
		for (int i = 0; i < src.length; i++) {
			int j = src[i] & 0xFF;
			String str = Integer.toHexString(j);
			if (str.length() < 2)
				stringBuilder.append(0);
			stringBuilder.append(str);
		}
		return stringBuilder.toString();
	}

	/**
	 * Uppercases first so charToByte's table matches a-f. The result has length/2 bytes, so an odd
	 * trailing digit is dropped; for example, "1aF0" gives {0x1A, (byte)0xF0}.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * Packs id into three bytes: bits 16-19 plus 0x10, then bits 8-15, then bits 0-7, so the first
	 * hex digit is always 1. For example, 0x12345 gives {0x11, 0x23, 0x45}, which is "112345".
	 * Bits above 19 are dropped.
	 */
	public static String getIdString(int id) {
		byte[] rlt = new byte[3];
		rlt[0] = (byte) (((id >> 16) & 0xF) + 0x10);
		rlt[1] = (byte) (id >> 8);
		rlt[2] = (byte) id;

		return bytesToHexString(rlt);
	}

	/**
	 * Returns the index of c in the uppercase hex alphabet, 0 to 15.
	 */
	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Sums the decimal digits of the current millisecond time (digits 1,7,0,0 would sum to 8) and
	 * formats the sum with MyByte.byte2String.
	 */
	private static String getTime() {
		Long time = System.currentTimeMillis();
		String s = "" + time;
		int sum = 0;
		for (int i = 0; i < s.length(); i++) {
			String digit = s.substring(i, i + 1);
			int temp = Integer.parseInt(digit);
			sum = sum + temp;
		}
		return MyByte.byte2String(sum);
	}

	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	/**
	 * Shared by all instances and static callers; it is null until init runs.
	 */
	protected static UUID uuid;
}
