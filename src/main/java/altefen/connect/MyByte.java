/*
 * Static helpers that turn bytes into unsigned ints, single bits, hex text and arrays.
 */
package altefen.connect;

import java.util.Arrays;
import java.util.List;

public class MyByte {
	/**
	 * The unsigned value 0..255 of a byte.
	 */
	public static int byteToInt(int b) {
		// Example: (byte) 0xF0 arrives as -16 and returns 240.
		return b & 0xFF;
	}

	/**
	 * The first n bytes of b.
	 */
	public static byte[] forIndex(byte[] b, int n) {
		// Pads with zeros when n exceeds b's length; b itself is not changed.
		return Arrays.copyOf(b, n);
	}

	/**
	 * Bit number bit of v, 0 or 1.
	 */
	public static int getOne(int v, int bit) {
		// Example: v 6 (binary 110) gives 1 for bit 1 and 0 for bit 0.
		return (v >> bit) & 1;
	}

	public static byte[] list2buffer(List<Byte> list) {
		byte[] buffer = new byte[list.size()];
		for (int i = 0; i < buffer.length; i++) {
			// A null element throws when it is unboxed.
			buffer[i] = list.get(i);
		}
		return buffer;
	}

	/**
	 * Two hex digits of the low byte of b.
	 */
	public static String byte2String(int b) {
		return MyLog.trim(Integer.toHexString(b & 0xFF));
	}
}
