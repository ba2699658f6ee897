/*
 * Builds and reads the framed, escaped and XOR-scrambled command format. sendMessage lays out
 * 0x7e, a 16-bit length, the payload and a 16-bit byte sum, escapes marker bytes, scrambles all
 * but the start with SoftwareBin.encryptCode, escapes again and appends a plain 0x7a.
 * ProcessCommand undoes these steps in reverse and returns the payload, or null when the length,
 * checksum or end byte disagree; DataHelp.ProcessCommandEncryption follows the same steps.
 */
package altefen.connect;

public class Encrypt {

	public static void main(String[] args) {
		
	}

	/**
	 * 加密
	 * @param message
	 * @param len
	 * @return
	 */
	static public byte[] sendMessage(byte[] message, int len) {
		byte[] send = null;
		if (len <= 0)
			return null;
		int sum;
		byte[] port_data_collect_cmd_ack = null;
		byte[] a = null;
		byte encrypt;

		// Fixed 512-byte buffers bound the frame; escaping can double bytes in each pass, so a
		// long payload can run past them and throw.
		send = new byte[512];
		int i = 0;
		sum = 0;
		send[i++] = (byte) 0x7e;//开头
		// The length is split big-endian: len 300 gives high 0x01 and low 0x2C.
		byte lenhight = (byte) ((len /256) %256);
		byte lenlow = (byte) (len%256);
		// Bytes equal to 0x70, 0x7a or 0x7e become 0x70 followed by their low nibble, e.g. 0x7e
		// becomes 70 0E, so markers never appear inside the frame.
		if ((lenhight == 0x70) || (lenhight == 0x7a) || (lenhight == 0x7e)) {
			send[i++] = (byte) 0x70;
			send[i++] = (byte) (lenhight & 0x0f);
		} else
			send[i++] = lenhight;
		if ((lenlow == 0x70) || (lenlow == 0x7a) || (lenlow == 0x7e)) {
			send[i++] = (byte) 0x70;
			send[i++] = (byte) (lenlow & 0x0f);
		} else
			send[i++] = lenlow;
		for (int j = 0; j < len; j++) {
			// The sum uses unsigned, unescaped payload values: {0x01, 0xFF} sums to 256, sent as
			// 01 00.
			sum = sum + byteToUnsigned(message[j]);
			if ((message[j] == 0x70) || (message[j] == 0x7a)
					|| (message[j] == 0x7e)) {
				send[i++] = (byte) 0x70;
				send[i++] = (byte) (message[j] & 0x0f);
			} else
				send[i++] = message[j];
		}
		byte sumhight = (byte) ((sum /256) %256);
		byte sumlow = (byte) (sum%256);
		if ((sumhight == 0x70) || (sumhight == 0x7a) || (sumhight == 0x7e)) {
			send[i++] = (byte) 0x70;
			send[i++] = (byte) (sumhight & 0x0f);

		} else
			send[i++] = sumhight;
		if ((sumlow == 0x70) || (sumlow == 0x7a) || (sumlow == 0x7e)) {
			send[i++] = (byte) 0x70;
			send[i++] = (byte) (sumlow & 0x0f);
		} else
			send[i++] = sumlow;

		int j = 0;
		a = new byte[512];
		for (int k = 0; k < i; k++) {
			if (k == 0) {
				a[j] = send[k];
				j++;
			} else {
				// The start marker stays plain; escape bytes from the first pass are scrambled
				// too, and each result is escaped again so no scrambled byte reads as a marker.
				encrypt = (byte) (send[k] ^ SoftwareBin.encryptCode);

				if ((encrypt == 0x70) || (encrypt == 0x7a)
						|| (encrypt == 0x7e)) {
					a[j++] = (byte) 0x70;
					a[j++] = (byte) (encrypt & 0x0f);

				} else
					a[j++] = encrypt;
			}
		}

		port_data_collect_cmd_ack = new byte[j];
		for (int k = 0; k < port_data_collect_cmd_ack.length; k++) {
			port_data_collect_cmd_ack[k] = a[k];
		}
		// 在阵列后面加上0x7a
		byte[] customBuffer = new byte[port_data_collect_cmd_ack.length + 1];
		for (int k = 0; k < port_data_collect_cmd_ack.length; k++) {
			customBuffer[k] = port_data_collect_cmd_ack[k];
		}
		// The end marker is not scrambled, which is why the readers leave the last byte out when
		// XORing.
		customBuffer[customBuffer.length - 1] = (byte) 0x7a;

		return customBuffer;
	}
	

	
	static public byte[] ProcessCommand(byte[] message, int len) {
		if (message == null || len <= 0 || len > message.length)
			return null;
		else {
			byte[] command1 = new byte[len];
			int p = 0;
			int m = 0;

			for (int k = 0; k < len; k++) {
				if (message[k] == 0x70 && k + 1 < len) {
					command1[p] = (byte) (message[k] + message[k + 1]);
					k++;
					m++;
				} else
					command1[p] = message[k];
				p++;
			}

			// Each collapsed escape pair shortens the frame by one byte.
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
			// 分析数据帧，取出有效数据
			len = len - m1;
			if (len < 7)
				return null;
			else {
				int cnt = 0;
				int index = 0;
				int sum, sum_a;
				int commandlenth;
				if (command[cnt] == 0x7e) {
					commandlenth = ((byteToUnsigned(command[cnt + 1]) * 256))
							+ (byteToUnsigned(command[cnt + 2]));

					// Rejects a declared length that would put the sum or end marker beyond the
					// frame.
					if (commandlenth > (len - 6)) {
						MyLog.log("长度不对");
						return null;
					} else {
						sum = 0;
						sum_a = ((byteToUnsigned(command[cnt + 3
								+ commandlenth])) * 256)
								+ (byteToUnsigned(command[cnt + 3 + commandlenth
										+ 1]));
						command1 = new byte[commandlenth];
						for (index = 0; index < commandlenth; index++) {
							sum = sum
									+ (byteToUnsigned(command[cnt + 3 + index]));
							command1[index] = command[cnt + 3 + index];
						}
						if (sum == sum_a
								&& (command[cnt + 3 + commandlenth + 2] == 122))
							return command1;
						else
							return null;
					}
				} else
					return null;
			}
		}
	}

	/**
	 * 将各自byte转换成无符号2进制数 java的byte默认为有符号 实际中{011111111b - 10000000b}有符号 与 {0b
	 * - 11111111b}无符号 对应
	 * 
	 * @param b
	 * 
	 * @return
	 */
	private static int byteToUnsigned(byte b) {

		int out;
		if (b >= 0)
			out = b;
		else
			out = b + 256;
		return out;
	}


}
