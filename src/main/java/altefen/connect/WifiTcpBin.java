/*
 * Keeps a TCP link on port 9999 to a device on the local WiFi subnet. It finds devices by sending
 * "FIND" to every host of the phone's /24 subnet, connects to a chosen host, checks a password,
 * and hands the received data to the caller's Handler. connect starts a thread that opens the
 * socket and starts ReadThread; ReadThread starts SendPasswordThread, and a reply that
 * Encrypt.ProcessCommand decodes to -35 then 1 sets isLink. Each read restarts HeartwaitThread,
 * which closes the link after about six seconds with no data. When a link whose password was
 * accepted drops, startReconnect retries the saved address and password. Threads share state
 * through plain fields, including the static isLink and isLinksoc, and results reach the UI only
 * as Handler messages with numeric what codes.
 */
package altefen.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.ChangeNameActivity;
import altefen.activity.R;
import altefen.help.PublicValues;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class WifiTcpBin implements ConnectionInterface {

	public String ip;
	public String pwd;

	private final int ConnectTime = 10000;
	public static final String PWD = "pwd";
	public static final int Reconnect = 50;
	public static final String LastLinkIp = "LastLinkIp";
	private Activity mContext;

	private Handler mHandler;

	public static final int WifiError = 101;
	public static final int ShowStr = 12123;
	HeartwaitThread myHeartwaitThread;

	private Class<SocketFindIpActivity> mClass;
	private altefen.sql.SetupData mSetupData;

	private boolean isHanvWtPwd = true;
	/**
	 * Set while a reconnect loop thread is running so that startReconnect never starts a second
	 * loop; that thread's finally block clears it.
	 */
	private boolean isTwoLink = false;

	// Buffer for the frame currently being assembled from the stream
	private byte[] port_data_conmand = new byte[512];
	/**
	 * Number of bytes in the open frame; zero means no frame is open, so bytes that arrive outside
	 * a 126…122 pair are dropped.
	 */
	private int port_data_conmand_length;

	/**
	 * The handler gets every status and data message from this class; mclass is the activity that
	 * startFind opens with request code 4 when no saved address can be used.
	 */
	public WifiTcpBin(Handler handler, Activity context, Class<SocketFindIpActivity> mclass) {
		mHandler = handler;
		mContext = context;
		mClass = mclass;
		mSetupData = altefen.sql.SetupData.getSetupData(context);
	}

	public static final int PORT = 9999;

	/**
	 * Gates startReconnect: set when a ReadThread starts or the password is accepted, cleared when
	 * the password is rejected or stopConncet is called.
	 */
	private boolean startReconnect;

	private boolean pwdOk = false;
	private Socket mSocket;
	private OutputStream mOutputStream;
	private InputStream mInputStream;

	/**
	 * The scan builds its address prefix from the local address, so a null or empty local address
	 * stops it here after messages WifiError and 5 are sent.
	 */
	public boolean isLink2() {

		boolean isLink = false;
		if (SocketHelper.getLocalIpAddress(mContext) == null
				|| SocketHelper.getLocalIpAddress(mContext).equals("")) {
			MyLog.log("连接wifi异常");
			MyLog.log("搜索完毕");
			mHandler.sendEmptyMessage(WifiError);
			mHandler.sendEmptyMessage(5);

		} else {
			isLink = true;
		}
		return isLink;
	}

	@Override
	public void find() {
		// findfortype blocks for at least the 500 ms sleep in clearList, so it runs on its own
		// thread.
		new Thread() {
			public void run() {
				super.run();
				findfortype();
			}
		}.start();
	}

	/**
	 * Asks for the password in a dialog, and only OK starts the connection; mode 0 makes
	 * ReadThread report success as what 1 and a rejected password as what 10.
	 */
	public void connect(final String ip2) {
		MyLog.log("wifi:pwd");
		final EditText pwd_EditText = new EditText(mContext);
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.pwd)
				.setView(pwd_EditText)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								final String pwd = pwd_EditText.getText()
										.toString();
								connect(ip2, pwd);
								mode = 0;
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Mode 0 marks an attempt started by the user; reconnect sets mode to 1 right after this
	 * returns, which mutes those two reports during automatic retries.
	 */
	@Override
	public void connect(final String ip, final String pwd) {
		mode = 0;
		new Thread() {
			@Override
			public void run() {
				super.run();
				startConnect(ip, pwd);
			}
		}.start();
	}

	/**
	 * Runs on a worker thread. close() first ends any earlier socket and threads, and the
	 * one-second pause follows only if the earlier socket was marked open. The connect timeout is
	 * 8 s and each read times out after 30 s. Every failure sends what 2.
	 */
	private void startConnect(String ip, String pwd) {
		try {
			// Setting this ends a scan that is running, because FindAllThread interrupts its
			// workers and returns once it sees the flag.
			isFindOk = true;
			close();
			if (isLinksoc) {
				Thread.sleep(1000);
			}

			this.ip = ip;
			this.pwd = pwd;
			mSocket = new Socket();
			SocketAddress socAddress = new InetSocketAddress(ip, PORT);
			mSocket.connect(socAddress, 8000);
			mSocket.setSoTimeout(30000);
			if (mSocket == null || !(mSocket.isConnected())) {
				MyLog.log("\u8fde\u63a5\u5931\u8d25");
				close();
				isLink = false;
				isLinksoc = false;
				mHandler.sendEmptyMessage(2);
			} else {
				mOutputStream = mSocket.getOutputStream();
				mInputStream = mSocket.getInputStream();
				// Cleared before the reader starts so that the first replies on the new socket go
				// through the password check again.
				pwdOk = false;
				StartReadThread(pwd);
				isLinksoc = true;
				// Saved under "lastIp" as soon as the socket opens; LastLinkIp and PWD, which
				// reconnect uses, are saved only after the password is accepted.
				mSetupData.save("lastIp", ip);
			}
		} catch (final UnknownHostException e) {
			isLink = false;
			isLinksoc = false;
			e.printStackTrace();
			MyLog.log("\u8fde\u63a5\u670d\u52a1\u5668\u5f02\u5e38", e);
			MyLog.log("\u8fde\u63a5\u5931\u8d25");
			close();
			mHandler.sendEmptyMessage(2);
		} catch (IOException e) {
			isLink = false;
			isLinksoc = false;
			MyLog.log("\u8fde\u63a5\u670d\u52a1\u5668\u5f02\u5e38", e);
			e.printStackTrace();
			MyLog.log("\u8fde\u63a5\u5931\u8d25");
			mHandler.sendEmptyMessage(2);
			close();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private ReadThread mReadThread;
	private boolean ReadThreadIsStart = false;

	/**
	 * The old reader is interrupted and dropped, and the new one reads from the stream fields that
	 * startConnect set just before this call.
	 */
	private void StartReadThread(String psw) {
		if (mReadThread != null && !mReadThread.isInterrupted()) {
			mReadThread.interrupt();
			mReadThread = null;
		}
		MyLog.log("StartReadThread");
		mReadThread = new ReadThread(psw);
		mReadThread.start();
		ReadThreadIsStart = true;
	}

	/**
	 * Called for every read that returns zero or more bytes, so each arrival replaces the timer
	 * thread and restarts its six-second count.
	 */
	private void StartHeatThread() {
		if (myHeartwaitThread != null && !myHeartwaitThread.isInterrupted()) {
			myHeartwaitThread.interrupt();
			myHeartwaitThread = null;
		}
		myHeartwaitThread = new HeartwaitThread();
		myHeartwaitThread.start();
	}

	/**
	 * exitReconect makes a reconnect loop that is running send what 7 and stop; clearing
	 * startReconnect blocks any new loop.
	 */
	@Override
	public void stopConncet() {
		exitReconect = true;
		startReconnect = false;
		close();

	}

	/**
	 * Sends raw bytes with no encoding. A null buffer is only logged, and with no verified link a
	 * toast is shown instead.
	 */
	@Override
	public void write(byte[] buffer) {
		if (buffer == null) {
			MyLog.log("write");
		} else {
			if (!isLink()) {
				ToastNew.makeText(mContext, R.string.noconnectserver,
						Toast.LENGTH_LONG).show();
			} else {
				MyLog.log("\u53d1\u9001\u547d\u4ee4:" + MyLog.buffer2String(buffer));
				sendData(buffer);

			}
		}
	}

	/**
	 * Text, such as the password and the "end" marker, is sent as GBK bytes.
	 */
	private void sendData(String string) {
		if (string != null) {
			try {
				sendData(string.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				MyLog.log("\u53d1\u9001\u6570\u636e\u5f02\u5e38", e);
			}
		}
	}

	private void sendData(byte[] buffer) {
		if (buffer == null) {
			MyLog.log("sendData");
			ToastNew.makeText(mContext, R.string.hexError, Toast.LENGTH_LONG).show();
		} else {
			// A missing stream is reported through errorHandler, so the toast appears on the
			// looper that handler is bound to. Write errors are only logged and leave the link
			// flags as they are.
			if ((mOutputStream == null || !mSocket.isConnected())) {
				errorHandler.sendEmptyMessage(NoWifi);
			} else {
				try {
					mOutputStream.write(buffer);
					MyLog.show16("\u5199\u5165\u6570\u636e:", buffer);
					if (mOutputStream != null && mSocket.isConnected()) {
						mOutputStream.flush();
					}
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
					MyLog.log("\u53d1\u9001\u6570\u636e\u5f02\u5e38", e);
				} catch (final IOException e) {
					e.printStackTrace();
					MyLog.log("\u53d1\u9001\u6570\u636e\u5f02\u5e38", e);
				}
			}
		}
	}

	private final int NoWifi = 1;
	private final int HexError = 2;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this object.
	 */
	Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NoWifi:
				ToastNew.makeText(mContext, R.string.noLink,
						Toast.LENGTH_LONG).show();
				break;
			case HexError:
				ToastNew.makeText(mContext, R.string.hexError,
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	private Thread showIpThread;

	/**
	 * Wraps the payload with Encrypt.sendMessage and then goes through write, which checks the
	 * link a second time.
	 */
	@Override
	public void writeAgreement(byte[] buffer) {
		if (buffer == null) {
			MyLog.log("writeAgreement:buffer==null");
			errorHandler.sendEmptyMessage(HexError);
		} else {
			if (!isLink()) {
				ToastNew.makeText(mContext, R.string.noconnectserver,
						Toast.LENGTH_LONG).show();
			} else {
				MyLog.log("\u53d1\u9001\u6570\u636e:" + MyLog.buffer2String(buffer));
				byte[] buffer2 = Encrypt.sendMessage(buffer, buffer.length);
				write(buffer2);
			}
		}
	}

	/**
	 * Empties the device list and sends what 0 so the list view refreshes, then waits 500 ms
	 * before the scan starts.
	 */
	private void clearList() {
		try {
			findIpList.clear();
			mHandler.sendEmptyMessage(0);
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Watchdog for the scan: 14 sleeps of 2 s cap it at about 28 s, after which findOk runs. An
	 * interrupt ends the watchdog without calling findOk.
	 */
	private void startShowThread() {
		if (showIpThread != null) {
			showIpThread.interrupt();
			showIpThread = null;
		}
		showIpThread = new Thread() {
			public void run() {
				int i = 0;
				while (i < 7 * 2) {
					try {
						Thread.sleep(2000);
						i++;
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				findOk();
			};
		};
		showIpThread.start();
	}

	private void showStr(String ins) {
		Message msg = mHandler.obtainMessage();
		msg.what = WifiTcpBin.ShowStr;
		msg.obj = ins;
		mHandler.sendMessage(msg);
	}

	/**
	 * Synchronized because up to 255 scan threads call it at once. The name and MAC are saved
	 * under the address even when the address is already listed. Only new addresses are added, and
	 * each one gets its local name read by its MAC.
	 */
	private synchronized void addFindIp(ConnectDevice ip) {
		if (findIpList == null || ip == null) {

		} else {
			mSetupData.save(ip.getAddress()+"", ip.getName());
			mSetupData.save(ip.getAddress() + "MAC", ip.getMac());
			for (ConnectDevice saveIp : findIpList) {
				if (saveIp.getAddress().equals(ip.getAddress())) {
					return;
				}
			}
			ip.setLocname(mSetupData.read(ip.getMac(), PublicValues.defaultCookerName));
			
			findIpList.add(ip);
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Connects without asking only when start is 1 and both the saved address and password are
	 * non-empty; otherwise it opens the search activity with request code 4.
	 */
	@Override
	public void startFind(int start) {
		close();
		MyLog.log("\u5f00\u59cb\u8fde\u63a5");
		mHandler.sendEmptyMessage(8);
		final String lastLinkIp = mSetupData.read(LastLinkIp, "");
		final String pwd = mSetupData.read(PWD, "");
		if (lastLinkIp != null && !lastLinkIp.equals("") && pwd != null && !pwd.equals("")
				&& start == 1) {
			new Thread() {
				@Override
				public void run() { 
					connect(lastLinkIp, pwd);
				}
			}.start();
		} else {
			mContext.startActivityForResult(new Intent(mContext, mClass), 4);
		}
	}

	// Returns 1 if the device accepted the password, 0 if it rejected it, -1 otherwise
	private int isPwd(byte[] buffer, int length) {
		// Looks only at the first two decoded bytes, for example -35 then 1 gives 1 and -35 then 0
		// gives 0; any other reply, or a null decode, gives -1.
		int result = -1;
		byte[] buffer2 = Encrypt.ProcessCommand(buffer, length);
		MyLog.show16("\u5bc6\u7801\u9a8c\u8bc1:", buffer2);
		if (buffer2 == null) {
			MyLog.log("\u5bc6\u7801\u9a8c\u8bc1\u4e3a\u7a7a");
		} else if (buffer2[0] == -35 && buffer2[1] == 1) {
			result = 1;
		} else if (buffer2[0] == -35 && buffer2[1] == 0) {
			result = 0;
		}
		return result;
	}

	// Frames start with 0x7E (126) and end with 0x7A (122)
	private void ProcessDataCommand(byte[] command, int length) {
		Log.v("data", "old length:" + length);
		// The frame buffer and its length are fields, so a frame can span reads. For example, a
		// read of 126,5,6 followed by a read of 7,122 gives the frame 126,5,6,7,122 with length 5.
		// A second 126 restarts the frame, storing stops at length 511 so the closing 122 still
		// fits in 512 bytes, and after a frame closes the buffer is null, so a stray 122 ends
		// processing of the rest of that read.
		for (int index = 0; index < length; index++) {
			if (command[index] == 126) {
				port_data_conmand = new byte[512];
				port_data_conmand[0] = 126;
				port_data_conmand_length = 1;
			} else if (command[index] == 122) {
				if (port_data_conmand == null) {
					return;
				}
				port_data_conmand[port_data_conmand_length] = 122;
				port_data_conmand_length++;
				ProcessData(port_data_conmand, port_data_conmand_length);
				port_data_conmand_length = 0;
				port_data_conmand = null;
			} else if (port_data_conmand_length != 0 && port_data_conmand != null
					&& port_data_conmand_length < 511) {
				port_data_conmand[port_data_conmand_length] = command[index];
				port_data_conmand_length++;
			}
		}
	}

	/**
	 * Every complete frame, markers included, is decoded and sent as what 3 with the result in
	 * obj.
	 */
	private void ProcessData(byte[] buffer, int length) {
		byte[] buffer2 = Encrypt.ProcessCommand(buffer, length);
		Message msg = mHandler.obtainMessage();
		msg.what = 3;
		msg.obj = buffer2;
		mHandler.sendMessage(msg);
	}

	SendPasswordThread mySendPasswordThread;

	/**
	 * Called from the UI, reader, password, heartbeat and reconnect threads, often more than once
	 * for one drop. The flags are cleared first so that waiting threads see the link as down. The
	 * "end" marker goes out while the stream is still open, and then the streams, the socket and
	 * the reader are closed in that order. Any exception there is only logged.
	 */
	public void close() {
		isLink = false;
		isLinksoc = false;
		MyLog.log("\u5173\u95ed\u5ba2\u670d\u7aef");
		if (mySendPasswordThread != null && !mySendPasswordThread.isInterrupted()) {
			mySendPasswordThread.interrupt();
			mySendPasswordThread = null;
		}
		if (mOutputStream != null && mSocket.isConnected()) {
			sendData("end");
		}
		try {
			if (mOutputStream != null) {
				MyLog.log("\u5173\u95ed\u8f93\u51fa\u6d41");
				mOutputStream.close();
				mOutputStream = null;
			}
			if (mInputStream != null) {
				mInputStream.close();
				mInputStream = null;
			}
			if (mSocket != null) {
				MyLog.log("\u5173\u95edSocket");
				mSocket.close();
				mSocket = null;
			}
			if (mReadThread != null) {
				MyLog.log("\u5173\u95ed\u7ebf\u7a0b");
				mReadThread.interrupt();
				mReadThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("\u5173\u95ed\u5ba2\u670d\u7aef\u5f02\u5e38", e);
		}
	}

	private boolean exitReconect = false;

	/**
	 * Reads the socket, runs the password handshake, forwards the data, and decides in its finally
	 * block whether to start a reconnect.
	 */
	private class ReadThread extends Thread {

		private String psw;
		private int failedReads = 0;
		int reconnectflag=1;

		public ReadThread(String psw) {
			this.psw = psw;

		}

		/**
		 * The loop ends on a null stream (set by close), on more than five failures in a row, on a
		 * rejected password, or on the mMsgText check.
		 */
		@Override
		public void run() {
			MyLog.log( "\u5ba2\u670d\u7aef\u7b49\u5f85\u6570\u636e");
			try {
				int i;
				String mMsgText = "";
				startReconnect = true;
				pwdOk = false;
				if (mySendPasswordThread != null && !mySendPasswordThread.isInterrupted()) {
					mySendPasswordThread.interrupt();
					mySendPasswordThread = null;
				}
				mySendPasswordThread = new SendPasswordThread(psw);
				mySendPasswordThread.start();
				while (true) {
					if (mInputStream == null) {
						MyLog.log("mInputStream==null");
						break;
					}
					try {
						// Each -1 read (followed by a 5 s pause) and each IOException, including a
						// 30 s read timeout, counts as a failure, and any successful read resets
						// the count, so the sixth failure in a row ends the loop.
						if (failedReads > 5) {

								MyLog.log( "\u9000\u51fa\u51c6\u5907\u91cd\u8fde");
								break;
						} else {
							byte[] buffer = new byte[512];
							i = mInputStream.read(buffer);
							if (i == -1) {
								failedReads++;
								Thread.sleep(5000);
							} else {
								failedReads = 0;
							}

							if (mMsgText == null || !mMsgText.equals("end")) {
								if (i >= 0) {
									// Any read of zero or more bytes restarts the six-second
									// timer; an end-of-stream result does not.
									StartHeatThread();
								}
								// Reads shorter than 4 bytes are neither framed nor forwarded;
								// longer ones go to the framer and also go whole as what 9.
								if (i >= 4) {
									MyLog.log("Read");
									ProcessDataCommand(buffer, i);
									byte[] buffer2 = MyByte.forIndex(buffer, i);
									Message msg = mHandler.obtainMessage();
									msg.what = 9;
									msg.obj = buffer2;
									mHandler.sendMessage(msg);
									// Every read of 4 or more bytes is checked until one is
									// accepted; after that the check stops.
									if (!pwdOk) {
										int ret = isPwd(buffer2, i);
										if (ret == 1) {
											pwdOk = true;
											MyLog.log("\u5bc6\u7801\u6b63\u786e "
													+ buffer2[0] + " "
													+ buffer2[1]);
											startReconnect = true;
											if (mode == 0) {
												mHandler.sendEmptyMessage(1);
											}
											MyLog.log("\u8fde\u63a5\u6210\u529f");
											isLink = true;
											// Saves the ip and pwd fields that startConnect set,
											// for later use by reconnect and startFind.
											saveLastIp(ip, pwd);
											if (mySendPasswordThread != null
													&& !mySendPasswordThread.isInterrupted()) {
												mySendPasswordThread.interrupt();
												mySendPasswordThread = null;
											}
										} else if (ret == 0) {
											MyLog.log("\u5bc6\u7801\u9519\u8bef "
													+ buffer2[0] + " "
													+ buffer2[1]);
											startReconnect = false;
											if (mode == 0) {
												mHandler.sendEmptyMessage(10);
											}
											// Keeps the finally block from reconnecting after the
											// device rejected the password.
											reconnectflag=0;
											break;
										}
									}
									// Device acknowledged the name change ("OK")
									if (i == 6) {
										if (buffer[0] == -6
												&& buffer[1] == -16
												&& buffer[2] == 0
												&& buffer[3] == 1
												&& buffer[4] == 79
												&& buffer[5] == 75) {
											mHandler.sendEmptyMessage(11);
											mSetupData.save(ip+"",
													ChangeNameActivity.nameWantToChange);
										}
									}
									
								}

							} else {
								MyLog.log("\u9000\u51fa");
								break;
							}
						}
					} catch (IOException e) {
						// A read timeout counts as a failure, and the loop tries again.
						Log.i("test", "\u6d88\u606f\u963b\u585e" + failedReads);
						failedReads++;
						continue;
					}

				}
				MyLog.log( "\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5");
			} 
			catch (Exception e) {
				e.printStackTrace();
				MyLog.log("\u8bfb\u5165\u6570\u636e\u5f02\u5e38", e);
			}
			finally {

				// Always closes and sends what 12. It reconnects only when the password had been
				// accepted and was not rejected on this socket.
				close();
				mHandler.sendEmptyMessage(12);
				
				if (failedReads > 5) {
					failedReads = 0;
				}
				if (pwdOk&&reconnectflag==1) {
					MyLog.log( "\u91cd\u65b0\u8fde\u63a5"+reconnectflag);
					pwdOk = false;
					startReconnect();
					isTwoLink = false;
					ReadThreadIsStart = false;
				}

				pwdOk = false;
				close();

			}

			close();
			MyLog.log("\u5ba2\u670d\u7aef\u7b49\u5f85\u6570\u636e\u7ebf\u7a0b\u5173\u95ed");
			super.run();
		}
	}

	/**
	 * Only a non-empty pair is stored, so haveIp and startReconnect never see only half of a pair.
	 */
	private void saveLastIp(String ip, String pwd) {
		if (ip != null && !ip.equals("") && pwd != null && !pwd.equals("")) {
			mSetupData.save(LastLinkIp, ip);
			mSetupData.save(PWD, pwd);
		}
	}

	/**
	 * Sends the password up to three times, 500 ms apart, and stops early once isLink is set. If
	 * the link is still not verified 800 ms after the third send, it sends what 2 and closes, so
	 * each attempt gets about 2.3 s.
	 */
	private class SendPasswordThread extends Thread {

		String psw;

		public SendPasswordThread(String psw2) {
			psw = psw2;
		}

		@Override
		public void run() {
			try {
				for (int i = 0; i < 3; i++) {
					if (isInterrupted()) {
						return;
					} else {
						if (!isLink) {
							sendData(psw);
							Log.d("showdata", "send password");
							Thread.sleep(500);
						} else {
							return;
						}
					}
				}
				Thread.sleep(800);
				if (isLink) {
					return;
				} else {
					mHandler.sendEmptyMessage(2);
					close();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}

	@Override
	public void Reconnect() {
		startReconnect();
	}

	/**
	 * Does nothing unless startReconnect is set and no loop is running. Passes 0–25 each try once,
	 * 3.5 s apart, which is about 91 s in all. isLink is checked at the start of each pass, and
	 * pass 26 gives up with what 7 and close().
	 */
	public void startReconnect() {

		if (startReconnect && !isTwoLink) {
			exitReconect = false;
			final String lastLinkIp = mSetupData.read(LastLinkIp, "");
			final String pwd = mSetupData.read(PWD, "");
			// With no saved pair, only a log line results and isTwoLink stays false.
			if (!lastLinkIp.equals("") && !pwd.equals("")) {
				MyLog.log("\u5f00\u59cb\u91cd\u8fde");
				isTwoLink = true;
				new Thread() {
					public void run() {
						try {
							for (int i = 0; i < 27; i++) {
								if (isLink) {
									MyLog.log("\u91cd\u8fde\u6210\u529f\uff0c\u9000\u51fa\u91cd\u8fde");
									break;
								}
								if(i==26){
									MyLog.log( "\u91cd\u8fde\u5931\u8d25\uff0c\u9000\u51fa\u91cd\u8fde");

									mHandler.sendEmptyMessage(7);
									close();
									break;
								}
								if (!exitReconect) {
									MyLog.log( "\u91cd\u8fde");

									final String lastLinkIp = mSetupData.read(
											LastLinkIp, "");
									final String pwd = mSetupData.read(PWD, "");
									reconnect(lastLinkIp, pwd);
									Thread.sleep(3500);
								} else {
									mHandler.sendEmptyMessage(7);
									close();
									break;
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							isTwoLink = false;
						}
					}
				}.start();
			} else {
				MyLog.log( "\u6ca1\u6709\u8fde\u63a5\u6210\u529f\u7684IP");
			}
		}
	}

	/**
	 * Closes the current link first, then starts a connect attempt with the pair read from storage
	 * on each pass.
	 */
	private void reconnect(final String lastlinkip, final String pwd) {
		close();
		if (lastlinkip != null && !lastlinkip.equals("") && pwd != null
				&& !pwd.equals("")) {
			new Thread() {
				public void run() {
					connect(lastlinkip, pwd);
					mode = 1;
				};
			}.start();
		}
	}

	int mode = 0;

	/**
	 * Entry point for buffers from outside; only a first byte of -35 is acted on.
	 */
	@Override
	public void read(byte[] buffer) {
		handlerData(buffer);
	}

	private void handlerData(byte[] buffer) {
		if (buffer != null && buffer.length >= 1) {
			switch (buffer[0]) {
			case -35:

				pwd(buffer);

				break;
			}
		}
	}

	/**
	 * A second byte of 1 marks the password as accepted, sends what 1 and saves the pair; buffers
	 * shorter than 2 bytes are ignored.
	 */
	private void pwd(byte[] buffer) {
		if (buffer.length < 2) {
		} else {
			switch (buffer[1]) {
			case 1:
				startReconnect = true;
				pwdOk = true;
				mHandler.sendEmptyMessage(1);
				saveLastIp(ip, pwd);
				break;
			}

		}
	}

	/**
	 * 60 steps of 100 ms end about six seconds after the last read. The thread ends quietly when
	 * it is replaced by interrupt or when the stream is already null; otherwise it closes the
	 * link.
	 */
	private class HeartwaitThread extends Thread {

		@Override
		public void run() {
			int i = 0;

			while (i < 60) {
				if (isInterrupted() || mInputStream == null) {
					return;
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				i++;
			}
			Log.d("close", "close10");
			close();

			super.run();
		}
	}

	public void findfortype() {
		if (!isLink2()) {
			return;
		}
		clearList();
		startShowThread();

		isFindOk = false;
		System.gc();
		String ipphone = SocketHelper.getLocalIpAddress(mContext);
		String iphead = (ipphone).substring(0,
				ipphone.lastIndexOf(".") + 1);

		new FindAllThread(iphead).start();
	}

	private boolean isFindOk = false;

	/**
	 * isFindOk makes what 5 go out once, whichever of the watchdog or FindAllThread finishes
	 * first.
	 */
	private void findOk() {
		if (!isFindOk) {
			MyLog.log("搜索完毕");
			mHandler.sendEmptyMessage(5);
			if (showIpThread != null) {
				showIpThread.interrupt();
				showIpThread = null;
			}
			isFindOk = true;
		}
	}

	/**
	 * Probes one host with up to three tries. Each try connects, sends "FIND" and waits up to 3 s
	 * for the reply. A reply counts only with at least 12 bytes and a device returned by
	 * DataHelp.isOurDevice. islink2 and islink3 change only just before a success return, so a
	 * host that fails is tried three times, the last after a one-second pause.
	 */
	private boolean findfortype(String ip) {

		boolean islink2 = true;
		boolean islink3 = true;

		try {
			Socket mSocket = new Socket(ip, PORT);
			mSocket.setSoTimeout(3000);
			OutputStream out = mSocket.getOutputStream();
			byte[] buffertest = "FIND".getBytes("GBK");
			out.write(buffertest);
			Log.d("count", "1231231231231-," + count + "  ," + ip);
			InputStream input = mSocket.getInputStream();
			byte[] buffer = new byte[512];
			int i = input.read(buffer);

			MyLog.show16(ip + "\u63a5\u6536\u6570\u636e:", buffer, i);
			
			ConnectDevice findone=	DataHelp.isOurDevice(buffer, ip,i);
			if (i >= 12 &&findone!=null) {
				MyLog.log(ip);
				islink2 = false;
				islink3 = false;
				addFindIp(findone);

				input.close();
				out.close();
				mSocket.close();
				Log.d("find", "find ok-," + count + "  ," + ip);
				return true;
			} else {
				input.close();
				out.close();
				mSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (islink2) {
			try {
				Socket mSocket = new Socket(ip, PORT);
				mSocket.setSoTimeout(3000);
				OutputStream out = mSocket.getOutputStream();
				byte[] buffertest = "FIND".getBytes("GBK");
				out.write(buffertest);
				Log.d("count", count + "  ," + ip);
				InputStream input = mSocket.getInputStream();
				byte[] buffer = new byte[512];
				int i = input.read(buffer);

				MyLog.show16(ip + "\u63a5\u6536\u6570\u636e:", buffer, i);
				
				ConnectDevice findone=	DataHelp.isOurDevice(buffer, ip,i);
				if (i >= 12 &&findone!=null) {
					MyLog.log(ip);
					islink3 = false;
					addFindIp(findone);

					input.close();
					out.close();
					mSocket.close();
					Log.d("find", "find ok-," + count + "  ," + ip);
					return true;
				} else {
					input.close();
					out.close();
					mSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (islink3) {
			try {
				Thread.sleep(1000);
				Log.d("count", "link3-," + count + "  ," + ip);
				Socket mSocket = new Socket(ip, PORT);
				mSocket.setSoTimeout(3000);
				OutputStream out = mSocket.getOutputStream();
				byte[] buffertest = "FIND".getBytes("GBK");
				out.write(buffertest);
				Log.d("count", "1231231231231-," + count + "  ," + ip);
				InputStream input = mSocket.getInputStream();
				byte[] buffer = new byte[512];
				int i = input.read(buffer);

				MyLog.show16(ip + "\u63a5\u6536\u6570\u636e:", buffer, i);
				
				ConnectDevice findone=	DataHelp.isOurDevice(buffer, ip,i);
				if (i >= 12 &&findone!=null) {
					MyLog.log(ip);
					addFindIp(findone);

					input.close();
					out.close();
					mSocket.close();
					Log.d("find", "find ok-," + count + "  ," + ip);
					return true;
				} else {
					input.close();
					out.close();
					mSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private int count = 0;

	@Override
	public boolean isLink() {
		return isLink;
	}

	/**
	 * Static, so the link state is shared by every instance and by the threads that poll it.
	 */
	public static boolean isLink = false;
	public static boolean isLinksoc = false;

	@Override
	public boolean haveIp() {
		String lastLinkIp = mSetupData.read(LastLinkIp, "");
		String pwd = mSetupData.read(PWD, "");
		if (lastLinkIp.equals("") || pwd.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Starts 255 workers, one for each last octet from 0 to 254, then polls once a second until
	 * all have finished. It returns early without calling findOk when isFindOk is set by a connect
	 * or by the watchdog.
	 */
	public class FindAllThread extends Thread {

		String iphead;
		FindfortypeThread[] fftThreads;
		private int threadNum = 255;

		public FindAllThread(String iphead) {
			this.iphead = iphead;
			fftThreads = new FindfortypeThread[threadNum];
		}

		public void run() {
			try {

				int i = 0;
				for (; i < threadNum; i++) {
					FindfortypeThread fdt = new FindfortypeThread(i, 1);
					fdt.setName("Thread" + i);
					// Pauses 200 ms before starting workers 20, 40 and so on, so that they start
					// in groups of twenty.
					if(i%20==0&&i!=0)
					Thread.sleep(200);
					fdt.start();
					fftThreads[i] = fdt;
				}
				boolean finished = false;
				while (!finished) {
					finished = true;
					for (i = 0; i < fftThreads.length; i++) {
						if (!fftThreads[i].isFinished()) {
							finished = false;
							if (isFindOk) {
								fftThreads[i].interrupt();
							}
						}
					}
					if (isFindOk) {
						return;
					}
					Thread.sleep(1000);

				}
				findOk();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Probes count addresses starting at the last octet istart; FindAllThread passes 1, so each
	 * worker probes one host.
	 */
	public class FindfortypeThread extends Thread {

		private int istart = 0;
		private int count = 0;
		private boolean finished = false;
		String ipgateway;
		String ipphone;
		String iphead;

		public FindfortypeThread(int i, int count) {
			this.istart = i;
			this.count = count;
			ipphone = SocketHelper.getLocalIpAddress(mContext);
			ipgateway = SocketHelper.getGateWay(mContext);
			iphead = ipphone.substring(0, ipphone.lastIndexOf(".") + 1);
		}

		public void run() {
			try {

				for (int i = 0; i < count; i++) {
					int j = istart * 1 + i;
					String ip = iphead + j;
					// The phone's own address and the gateway are never probed; the worker marks
					// itself finished and stops there.
					if (ip.equals(ipphone) || ip.equals(ipgateway)) {
						finished = true;
						return;
					}
					findfortype(ip);
					Log.d("ping", "find finish-, " + " ," + ip);
				}

			} catch (Exception e) {
			}

			finished = true;

		}

		public boolean isFinished() {
			return finished;
		}

	}

	/**
	 * Runs the system ping with three packets and blocks until it exits. Exit status 0 gives true,
	 * and any exception gives false.
	 */
	public static boolean pingHost(String ipAddress) {
		boolean isSuccess = false;
		String[] pingCmd = { "ping", "-c", "3", "-w", "1500", ipAddress };
		try {
			Process p = Runtime.getRuntime().exec(pingCmd);
			int status = p.waitFor();
			if (status == 0) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

}
