/*
 * Parses device discovery replies and received command frames. isOurDevice and isOurDevicehf
 * accept a reply whose bytes 6 to 11 equal bytes 0 to 5 XORed with a fixed mask, taking bytes 0 to
 * 5 as a hex MAC and the remaining bytes as a UTF-8 name; isOurDeviceUdp has no check block.
 * ProcessDataCommand cuts one frame from 0x7e through 0x7a out of raw input, and
 * ProcessCommandEncryption unescapes, unscrambles and checksums a frame to return its payload.
 * Every failure returns null.
 */
package altefen.connect;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class DataHelp {

	/**
	 * 只解析到我的设备--TCP 首次解析(只做很小的安全验证)
	 * 
	 * @param buffer
	 *            解析数据
	 * @param ipAddress
	 *            ip地址
	 * @return 我的设备
	 */
	static public ConnectDevice isOurDevice(byte[] buffer, String ipAddress, int countbyte) {

		Log.d("count", "isOurDevice start");

		// An optional 3-byte header 87, 84, 90 is removed by shifting the array left in place, so
		// the caller's buffer changes; countbyte must be at least 3.
		if ((buffer[0] == 87) && (buffer[1] == 84) && (buffer[2] == 90)) {
			for (int i = 0; i < countbyte - 3; i++) {
				buffer[i] = buffer[i + 3];
			}
			countbyte -= 3;
		}
		// A matching trailer is dropped from the count only; fewer than 3 counted bytes after
		// header removal would make these indexes negative.
		if ((buffer[countbyte - 3] == 87) && (buffer[countbyte - 2] == 84) && (buffer[countbyte - 1] == 90)) {
			countbyte -= 3;
		}
		if (countbyte < 12) {
			return null;
		} else {
			// The (byte) casts matter: buffer[0] = 0x00 gives the int 0xa5 = 165, while buffer[6]
			// holding 0xa5 reads as -91, so only the cast-back values compare equal.
			if (((byte) (buffer[0] ^ 0xa5) != buffer[6]) || ((byte) (buffer[1] ^ 0xb6) != buffer[7]) || ((byte) (buffer[2] ^ 0xc7) != buffer[8])
					|| ((byte) (buffer[3] ^ 0xd8) != buffer[9]) || ((byte) (buffer[4] ^ 0xe9) != buffer[10]) || ((byte) (buffer[5] ^ 0xfa) != buffer[11])) {
				return null;
			} else {
				Log.d("count", "12312312312312ok-,  ," + ipAddress);
				ConnectDevice myConnectDevice = new ConnectDevice();
				Log.d("tag", "buffer length:" + buffer.length);
				// Formatter adds 256 to a negative Byte argument, so each byte prints as two hex
				// digits; 0xA5 gives "A5", and the MAC is 12 characters with no separators.
				String mac = String.format("%02X%02X%02X%02X%02X%02X", buffer[0], buffer[1], buffer[2], buffer[3], buffer[4], buffer[5]);
				Log.d("tag1", "mac:" + mac);
				myConnectDevice.setMac(mac);
				myConnectDevice.setAddress(ipAddress);
				// The name is everything after the 12-byte check block; exactly 12 counted bytes
				// gives an empty name.
				byte[] buffer1 = new byte[countbyte - 12];
				for (int i = 0; i < buffer1.length; i++) {
					buffer1[i] = buffer[i + 12];
				}
				try {
					String name = new String(buffer1, 0, countbyte - 12, "UTF-8");
					if (name != null) {
						myConnectDevice.setName(name);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return myConnectDevice;
			}
		}
	}

	/**
	 * 只解析到我的设备--TCP 首次解析(只做很小的安全验证) 新的匹配头
	 * 
	 * @param buffer
	 *            解析数据
	 * @param ipAddress
	 *            ip地址
	 * @return 我的设备
	 */
	static public ConnectDevice isOurDevicehf(byte[] buffer, String ipAddress, int countbyte) {

		Log.d("count", "isOurDevice start");

		if ((buffer[0] == 87) && (buffer[1] == 84) && (buffer[2] == 90)) {
			for (int i = 0; i < countbyte - 3; i++) {
				buffer[i] = buffer[i + 3];
			}
			countbyte -= 3;
		}
		if ((buffer[countbyte - 3] == 87) && (buffer[countbyte - 2] == 84) && (buffer[countbyte - 1] == 90)) {
			countbyte -= 3;
		}
		if (countbyte < 12) {
			return null;
		} else {
			if (((byte) (buffer[0] ^ 0xa5) != buffer[6]) || ((byte) (buffer[1] ^ 0xb6) != buffer[7]) || ((byte) (buffer[2] ^ 0xc7) != buffer[8])
					|| ((byte) (buffer[3] ^ 0xd8) != buffer[9]) || ((byte) (buffer[4] ^ 0xe9) != buffer[10]) || ((byte) (buffer[5] ^ 0xfa) != buffer[11])) {
				return null;
			} else {
				Log.d("count", "12312312312312ok-,  ," + ipAddress);
				ConnectDevice myConnectDevice = new ConnectDevice();
				Log.d("tag", "buffer length:" + buffer.length);
				String mac = String.format("%02X%02X%02X%02X%02X%02X", buffer[0], buffer[1], buffer[2], buffer[3], buffer[4], buffer[5]);
				Log.d("tag1", "mac:" + mac);
				myConnectDevice.setMac(mac);
				myConnectDevice.setAddress(ipAddress);
				// This variant skips bytes 12 to 15 and reads the name from byte 16; Math.max
				// makes counts of 12 to 15 yield an empty name, e.g. 14 gives length 0.
				byte[] buffer1 = new byte[Math.max(countbyte - 16, 0)];
				for (int i = 0; i < buffer1.length; i++) {
					buffer1[i] = buffer[i + 16];
				}
				try {
					String name = new String(buffer1, 0, buffer1.length, "UTF-8");
					if (name != null) {
						myConnectDevice.setName(name);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return myConnectDevice;
			}
		}
	}

	/**
	 * 只解析到我的设备--UDP 首次解析
	 * 
	 * @param buffer
	 *            解析数据
	 * @param ipAddress
	 *            ip地址
	 * @return 我的设备
	 */
	static public ConnectDevice isOurDeviceUdp(byte[] buffer, String ipAddress, int countbyte) {

		Log.d("count", "isOurDevice start");

		// 0xaa needs the cast because as an int it is 170, which no signed byte equals.
		if ((buffer[0] == 0x55) && (buffer[1] == (byte) 0xaa) && (buffer[2] == 0x55) && (buffer[3] == (byte) 0xaa)) {
			for (int i = 0; i < countbyte - 4; i++) {
				buffer[i] = buffer[i + 4];
			}
			countbyte -= 4;
		}

		// Exactly 6 bytes yields a device with a MAC and no name set.
		if (countbyte < 6) {
			return null;
		} else {
			Log.d("count", "12312312312312ok-,  ," + ipAddress);
			ConnectDevice myConnectDevice = new ConnectDevice();
			Log.d("tag", "buffer length:" + buffer.length);
			String mac = String.format("%02X%02X%02X%02X%02X%02X", buffer[0], buffer[1], buffer[2], buffer[3], buffer[4], buffer[5]);
			Log.d("tag1", "mac:" + mac);
			myConnectDevice.setMac(mac);
			myConnectDevice.setAddress(ipAddress);
			if (countbyte > 6) {
				byte[] buffer1 = new byte[countbyte - 6];
				for (int i = 0; i < buffer1.length; i++) {
					buffer1[i] = buffer[i + 6];
				}
				try {
					String name = new String(buffer1, 0, countbyte - 6, "UTF-8");
					if (name != null) {
						myConnectDevice.setName(name);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return myConnectDevice;
		}
	}

	/**************************************************************************************
	 * 处理 数据交换格式
	 * 
	 * @param buffer
	 * @param len
	 * @return
	 */
	public static byte[] ProcessDataCommand(byte[] buffer, int len) {
		// Each 0x7e restarts capture and the first 0x7a ends it, so 01 7e 05 7e 06 7a 09 returns
		// 7e 06 7a. Without a 0x7a the result is null, a 0x7a before any 0x7e returns the bytes up
		// to it, and more than 256 captured bytes throws.
		if (len <= 0) {
			return null;
		} else {
			byte[] port_data_query = buffer;
			byte[] port_data_conmand = new byte[256];
			byte[] port_data_acmdk;
			int j = 0;
			boolean receive_flag = false;
			for (int i = 0; i < len; i++) {

				if (port_data_query[i] == 0x7e) {
					port_data_conmand = new byte[256];
					j = 0;
					port_data_conmand[j] = 0x7e;
					j++;
					continue;
				} else if (port_data_query[i] == 0x7a) {
					port_data_conmand[j] = 0x7a;
					j++;
					receive_flag = true;
					break;
				} else {
					port_data_conmand[j] = port_data_query[i];
					j++;
				}
			}

			if (receive_flag) {
				if (j <= 0)
					return null;
				else {
					port_data_acmdk = new byte[j];
					for (int i = 0; i < port_data_acmdk.length; i++) {
						port_data_acmdk[i] = port_data_conmand[i];
					}
					return port_data_acmdk;
				}
			} else
				return null;
		}
	}

	/**
	 * Reverses Encrypt.sendMessage: undo escapes, undo the XOR on all but the first and last byte,
	 * undo escapes again, then check for 0x7e, a big-endian payload length, the payload, a
	 * big-endian sum of its unsigned bytes and 0x7a.
	 */
	static public byte[] ProcessCommandEncryption(byte[] message, int len) {
		if (message == null || len <= 0 || len > message.length) {
			return null;
		}
		byte[] command1 = new byte[len];
		int p = 0;
		int m = 0;

		for (int k = 0; k < len; k++) {
			if (message[k] == 0x70 && k + 1 < len) {
				// An escape pair is 0x70 plus the low nibble of the original byte, so adding
				// restores it: 70 0E gives 7E, 70 0A gives 7A, 70 00 gives 70; a lone trailing
				// 0x70 is kept as is.
				command1[p] = (byte) (message[k] + message[k + 1]);
				k++;
				m++;
			} else
				command1[p] = message[k];
			p++;
		}

		len = len - m;

		for (int i = 1; i < len - 1; i++) {
			command1[i] = (byte) (command1[i] ^ SoftwareBin.encryptCode);
		}
		int i = 0, m1 = 0;
		byte[] command = new byte[len];

		for (int k = 0; k < len; k++) {
			if (command1[k] == 0x70 && k + 1 < len) {
				command[i] = (byte) (command1[k] + command1[k + 1]);
				k++;
				m1++;
			} else
				command[i] = command1[k];
			i++;
		}

		len = len - m1;
		// Seven is the smallest frame: start marker, two length bytes, one payload byte, two sum
		// bytes and the end marker.
		if (len < 7) {
			return null;
		} else {
			int cnt = 0;
			int index;
			int sum, sum_a;
			int commandlenth;
			if (command[cnt] == 0x7e) {

				commandlenth = ((byteToUnsigned(command[cnt + 1]) * 256)) + (byteToUnsigned(command[cnt + 2]));

				// Keeps the sum and end indexes in range: a 10-byte frame allows at most 4 payload
				// bytes (1+2+4+2+1).
				if (commandlenth > (len - 6)) {
					return null;
				} else {
					sum = 0;
					sum_a = ((byteToUnsigned(command[cnt + 3 + commandlenth])) * 256) + (byteToUnsigned(command[cnt + 3 + commandlenth + 1]));
					command1 = new byte[commandlenth];
					for (index = 0; index < commandlenth; index++) {
						sum = sum + (byteToUnsigned(command[cnt + 3 + index]));
						command1[index] = command[cnt + 3 + index];
					}
					if (sum == sum_a && (command[cnt + 3 + commandlenth + 2] == 0x7a)) {
						return command1;
					} else
						return null;
				}
			} else
				return null;
		}
	}

	/**
	 * 将一个byte转成unsigned int类型
	 * 
	 * @param b
	 * @return
	 */
	public static int byteToUnsigned(byte b) {
		int out;
		if (b >= 0) {
			out = b;
		} else {
			out = b + 256;
		}
		return out;
	}
}
