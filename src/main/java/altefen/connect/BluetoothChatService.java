/*
 * connect() starts a thread that opens an RFCOMM socket, publishes it under the object's lock, and
 * then blocks reading frames until the link ends. write() and stop() use the same lock and the
 * same fields from other threads. isLink and promptLost are static, so they describe the latest
 * link of any instance. Each connect first stops the previous link; that link's thread then finds
 * it is no longer current and reports nothing.
 */
package altefen.connect;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial (SPP/RFCOMM) link to the cooker that BluetoothBin drives. It reports to the handler
 * with the codes the main screen reads: 1 linked, 2 link failed, 3 a frame from the cooker
 * (decoded, as byte[]), 7 link lost (only while promptLost is set; BluetoothBin clears it before
 * stopping).
 */
public class BluetoothChatService {

	// the well-known serial port profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Set true after a successful connect and false by every stop.
	 */
	public static boolean isLink = false;
	public static boolean promptLost = false;

	private Handler mHandler;
	private BluetoothSocket mSocket;
	private OutputStream mOutputStream;

	public BluetoothChatService(Activity mContext, Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void connect(final BluetoothDevice device) {
		// Cleared before stop(), so a link ending now cannot raise the lost message.
		promptLost = false;
		stop();
		new Thread() {
			@Override
			public void run() {
				BluetoothSocket socket = null;
				InputStream in;
				try {
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					// Blocks until the cooker answers or the attempt fails, on this thread and
					// never the caller's.
					socket.connect();
					in = socket.getInputStream();
					synchronized (BluetoothChatService.this) {
						// Published under the lock, so write() can use the stream and stop() can
						// close this socket from other threads.
						mSocket = socket;
						mOutputStream = socket.getOutputStream();
					}
				} catch (IOException e) {
					MyLog.log("Bluetooth link failed", e);
					// The half-opened socket is closed here; mSocket is left alone because it was
					// never set.
					close(socket);
					mHandler.sendEmptyMessage(2);
					return;
				}
				isLink = true;
				promptLost = true;
				mHandler.sendEmptyMessage(1);
				// Returns when read gives -1 or throws, which includes stop() closing the socket.
				readFrames(in);
				// a link that stop() or a newer connect() closed is not reported as lost
				boolean current;
				synchronized (BluetoothChatService.this) {
					current = mSocket == socket;
				}
				if (current) {
					// Runs only for the current link, so an old thread never closes a newer
					// connect's socket.
					stop();
					if (promptLost) {
						mHandler.sendEmptyMessage(7);
					}
				}
			}
		}.start();
	}

	/**
	 * Reads until the link ends, handing on each frame from 7E to 7A.
	 */
	private void readFrames(InputStream in) {
		// frame holds the bytes from a 7E up to and including the 7A. Bytes beyond 512 are
		// dropped, but the frame is still handed on at its 7A.
		byte[] buffer = new byte[512];
		byte[] frame = new byte[512];
		int length = 0;
		try {
			int n;
			while ((n = in.read(buffer)) >= 0) {
				for (int i = 0; i < n; i++) {
					// A 7E always restarts the frame, even in the middle of one; bytes before the
					// first 7E are skipped. Example: reads 01 7E 10 20 7A give the frame 7E 10 20
					// 7A of length 4.
					if (buffer[i] == (byte) 0x7e) {
						length = 0;
					} else if (length == 0) {
						continue;
					}
					if (length < frame.length) {
						frame[length++] = buffer[i];
					}
					if (buffer[i] == (byte) 0x7a) {
						// length counts both markers; each frame is handed on once and the count
						// is reset.
						mHandler.obtainMessage(3, Encrypt.ProcessCommand(frame, length)).sendToTarget();
						length = 0;
					}
				}
			}
		} catch (IOException e) {
			MyLog.log("Bluetooth link ended", e);
		}
	}

	/**
	 * Drops the bytes silently when no link is up. It is synchronized with stop(), so the stream
	 * cannot be cleared during a write.
	 */
	public synchronized void write(byte[] buffer) {
		if (mOutputStream == null) {
			return;
		}
		try {
			mOutputStream.write(buffer);
		} catch (IOException e) {
			MyLog.log("Bluetooth write failed", e);
		}
	}

	public synchronized void stop() {
		isLink = false;
		close(mSocket);
		mSocket = null;
		mOutputStream = null;
	}

	private static void close(BluetoothSocket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
