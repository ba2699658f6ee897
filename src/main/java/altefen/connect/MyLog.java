/*
 * Debug logging under the tag "tag", with helpers that print byte arrays as uppercase two-digit
 * hex in list form, e.g. {0x0A, (byte) 0xFF} gives "[0A, FF]".
 */
package altefen.connect;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyLog {

	public static void log(String s, Exception e) {
		Log.d("tag", s, e);
	}

	/**
	 * log日志
	 * 
	 * @param string
	 */
	public static void log(String string) {
		// Null strings are skipped rather than passed to Log.d.
		if (string != null)
			Log.d("tag", string);
	}

	/**
	 * 16进制显示log
	 * 
	 * @param buffer
	 */
	public static void show16(byte[] buffer) {
		log(buffer2String(buffer));
	}

	/**
	 * 
	 * @param string
	 *            前缀
	 * @param buffer
	 */
	public static void show16(String string, byte[] buffer) {
		log(string + buffer2String(buffer));
	}

	public static void show16(String string, byte[] buffer, int maxSize) {
		log(string + buffer2String(buffer, maxSize));
	}

	private static String buffer2String(byte[] buffer, int maxSize) {
		return buffer2String(buffer, 0, maxSize);
	}
	/**
	 * byte转成字符串
	 * @param buffer
	 * @param startIndex byte数组开始坐标
	 * @param maxSize 最大值
	 * @return
	 */
	private static String buffer2String(byte[] buffer, int startIndex,
			int maxSize) {
		// Copies the first maxSize - startIndex bytes from index 0, so maxSize must not exceed
		// buffer.length.
		byte[] subBuffer = new byte[maxSize - startIndex];
		for (int index = 0; index < subBuffer.length; index++) {
			subBuffer[index] = buffer[index];
		}
		return buffer2String(subBuffer);
	}

	public static String buffer2String(byte[] buffer) {
		if (buffer == null) {
			return "";
		}
		List<String> list = new ArrayList<String>();
		for (byte b : buffer) {
			// toHexString sign-extends a negative byte, e.g. -1 gives "ffffffff"; trim keeps the
			// last two digits and pads a single digit like "a" to "0a".
			list.add(trim(Integer.toHexString(b)).toUpperCase());
		}
		return list.toString();
	}

	/**
	 * 去除高位
	 * 
	 * @param string
	 * @return
	 */
	public static String trim(String string) {
		if (string.length() == 8) {
			string = string.substring(6);
		}
		if (string.length() == 1) {
			string = "0" + string;
		}
		return string;

	}
}
