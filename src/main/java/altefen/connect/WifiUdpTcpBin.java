/*
 * Manages a TCP link to a device found on the local network. find() runs a UDP scan and fills
 * findIpList. connect opens a socket on PORT and starts a ReadThread, which starts
 * SendPasswordThread to send the password. Replies are checked by isPwd; on acceptance the IP and
 * password are saved and HeartBeatThread sends a fixed packet every ten seconds, while every read
 * restarts HeartwaitThread, which closes the link after six seconds without a read. Received bytes
 * reach the caller's Handler both raw (what 9) and as decrypted 0x7e…0x7a frames (what 3). The
 * static flags isLink and isLinksoc and the stream fields are shared by all these threads, and
 * close() is the common teardown they all call.
 */
package altefen.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.ChangeNameActivity;
import altefen.activity.R;
import altefen.help.PublicValues;
import altefen.sql.SetupData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class WifiUdpTcpBin implements ConnectionInterface {

	/**
	 * Set once a reply decodes as password accepted; while false ReadThread keeps checking replies
	 * with isPwd, and it decides whether a dropped link is retried.
	 */
	private boolean pwdOk = false;
	private Socket mSocket;
	private Handler mHandler;
	private Activity mContext;
	/**
	 * 0 for connects the user starts, 1 after a retry thread calls connect; ReadThread sends the
	 * success and wrong-password messages (1 and 10) only when it is 0.
	 */
	int mode=0;
	private final int NoWifi = 1;
	private final int HexError = 2;
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private ReadThread mReadThread;
	/**
	 * Set by stopConncet so a running retry loop stops at its next pass; cleared when
	 * startReconnect begins a new loop.
	 */
	private boolean exitReconect = false;
	SendPasswordThread mySendPasswordThread = null;
	public String ip;
	public String pwd;
	/**
	 * Must be true for startReconnect() to do anything; set when a read loop starts or the
	 * password is accepted, cleared after a wrong password or stopConncet.
	 */
	private boolean startReconnect;
	private SetupData mSetupData;
	public final static String LastLinkIp = "LastLinkIp";
	public final static String PWD = "pwd";
	/**
	 * Frame being assembled across reads by ProcessDataCommand, with port_data_conmand_length the
	 * number of bytes filled so far; null between frames.
	 */
	private byte[] port_data_conmand = new byte[512];
	private int port_data_conmand_length;
	/**
	 * True while a retry loop thread exists, so a second startReconnect call returns at once.
	 */
	private boolean isTwoLink = false;
	public static final int WifiError = 101;
	/**
	 * Taken from the system property "cooker.port" when it is set, otherwise 9999.
	 */
	public static final int PORT = Integer.getInteger("cooker.port", 9999); // socket端口号
	/**
	 * Number of retry attempts; the loop runs Reconnect + 1 passes, the last one only to report
	 * failure.
	 */
	public static final int Reconnect = 50;
	/**
	 * Shows toasts for codes posted from worker threads; writeAgreement posts HexError here.
	 */
	private Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NoWifi:
				ToastNew.makeText(mContext, R.string.noLink, Toast.LENGTH_LONG)
						.show();
				break;
			case HexError:
				ToastNew.makeText(mContext, R.string.hexError,
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * Static, so shared by every instance: isLink is true only after the password is accepted,
	 * isLinksoc from socket open; close() clears both.
	 */
	public static boolean isLink = false;
	public static boolean isLinksoc = false;

	/**
	 * handler receives every status code this class sends; SetupData stores device names and the
	 * last verified IP and password.
	 */
	public WifiUdpTcpBin(Handler handler, Activity mContext) {
		super();
		this.mHandler = handler;
		this.mContext = mContext;
		mSetupData = SetupData.getSetupData(mContext);

	}

	@Override
	public void find() {

		clearList();
		new UdpUtils().scan(new UdpUtils.ScanListener() {

			@Override
			public void findIp(byte[] buffer, int length, String ip, int pro) {
				// Parsing runs before the length check below, so DataHelp.isOurDevicehf also sees
				// short replies.
				ConnectDevice myConnectDevice = DataHelp.isOurDevicehf(buffer,
						ip, length);

				// 设备过滤
				if (buffer.length < 12) {
					return;
				} else if (myConnectDevice != null) {
					// The local name is looked up by the device MAC, falling back to the default
					// cooker name.
					myConnectDevice.setLocname(mSetupData.read(
							myConnectDevice.getMac(),
							PublicValues.defaultCookerName));
					addFindIp(myConnectDevice);// 设置连接的ip

				}
			}

			@Override
			public void findOk() {

				findOkFinish();
			}
		});

	};

	/**
	 * When there is no local IP it sends WifiError and then 5, so the UI both reports the Wi-Fi
	 * problem and ends any search state.
	 */
	public boolean isLink2() {
		if (SocketHelper.getLocalIpAddress(mContext) == null
				|| SocketHelper.getLocalIpAddress(mContext).equals("")) {
			MyLog.log("连接wifi异常");
			MyLog.log("搜索完毕");
			mHandler.sendEmptyMessage(WifiError);
			mHandler.sendEmptyMessage(5);
			return false;
		} else {

			return true;
		}
	}

	private void clearList() {
		try {
			findIpList.clear();
			// Code 0 makes the UI redraw the now empty list; the half-second pause follows before
			// the scan starts.
			mHandler.sendEmptyMessage(0);
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the password in a dialog; the OK button calls the two-argument connect, which
	 * returns at once because the work runs on its own thread.
	 */
	public void connect(final String ip) {
		MyLog.log("wifi:pwd");
		final EditText pwd_EditText = new EditText(mContext);

		new AlertDialog.Builder(mContext)
				.setTitle(R.string.pwd)
				.setView(pwd_EditText)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								String pwd = pwd_EditText.getText().toString();

								connect(ip, pwd);
								mode=0;

							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void connect(String ip, String pwd) {
		mode=0;
		
		
		// Socket connect blocks for up to eight seconds, and Android forbids network calls on the
		// main thread, so startConnect runs on a new thread.
		new Thread() {
			public void run() {
				super.run();
				startConnect(ip, pwd);
			};

		}.start();

	}

	private void startConnect(String ip, String pwd) {

		try {
			// Tears down any earlier socket, streams and threads before the new ones replace them.
			close();
			if (isLinksoc) {
				Thread.sleep(1000);
			}

			this.ip = ip;
			this.pwd = pwd;

			mSocket = new Socket(); // 创建连接服务器的socket
			SocketAddress socAddress = new InetSocketAddress(ip, PORT);
			mSocket.connect(socAddress, 8000); // 连接超时
			// With a 30 s read timeout a silent peer makes read throw instead of blocking forever;
			// ReadThread counts each timeout as a failed read.
			mSocket.setSoTimeout(30000); // 30s超时
			if (mSocket != null && mSocket.isConnected()) {

				// 开启接收服务器内容的线程
				mOutputStream = mSocket.getOutputStream();
				mInputStream = mSocket.getInputStream();
				// Cleared before the reader starts so the first replies are checked as password
				// answers.
				pwdOk = false;
				StartReadThread(pwd);
				isLinksoc = true;
				// Stored under "lastIp" as soon as the socket opens; LastLinkIp is written only
				// after the password is accepted.
				mSetupData.save("lastIp",ip);

			} else {
				MyLog.log("连接失败");
				close();
				isLink = false;
				isLinksoc = false;
				mHandler.sendEmptyMessage(2);
			}

		} catch (UnknownHostException e) {
			isLink = false;
			isLinksoc = false;
			e.printStackTrace();
			MyLog.log("连接服务器异常", e);
			MyLog.log("连接失败");
			close();
			mHandler.sendEmptyMessage(2);
		} catch (IOException e) {
			isLink = false;
			isLinksoc = false;
			MyLog.log("连接服务器异常", e);
			e.printStackTrace();
			MyLog.log("连接失败");
			mHandler.sendEmptyMessage(2);
			close();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {

		}

	}

	/**
	 * 把接收服务器数据的线程开启
	 */
	private void StartReadThread(String psw) {
		if (mReadThread != null && !mReadThread.isInterrupted()) {
			mReadThread.interrupt();
			mReadThread = null;
		}
		MyLog.log("StartReadThread");
		mReadThread = new ReadThread(psw);
		mReadThread.start();
	}

	/**
	 * failedReads counts consecutive end-of-stream results and read errors; more than five ends
	 * the loop. reconnectflag drops to 0 after a wrong password, which stops the retry in finally.
	 */
	private class ReadThread extends Thread {

		private int failedReads = 0;
		private String psw;
		int reconnectflag = 1;// 重连

		public ReadThread(String mpsw) {
			this.psw = mpsw;
		}

		@Override
		public void run() {
			MyLog.log("客服端等待数据");
			try {

				startReconnect = true;
				pwdOk = false;

				if (mySendPasswordThread != null
						&& !mySendPasswordThread.isInterrupted()) {
					mySendPasswordThread.interrupt();
					mySendPasswordThread = null;

				}
				// The password is sent only after the reader is running, so the reply is not
				// missed.
				mySendPasswordThread = new SendPasswordThread(psw);
				mySendPasswordThread.start();
				while (true) {

					// ******** 连接服务器之后需要在这里接收服务器发送回来的消息
					try {

						if (mInputStream == null) {
							MyLog.log("mInputStream==null");
							break;

						}
						if (failedReads > 5) {
							MyLog.log("退出准备重连");
							break;
						} else {// 消息阻塞
							byte[] buffer = new byte[512];
							// Blocks up to the 30 s socket timeout; n is the byte count or -1 at
							// end of stream.
							int n = mInputStream.read(buffer);

							String mMsgText = "";
							// End of stream counts as a failure and waits five seconds, so six in
							// a row, about 30 s, end the loop.
							if (n == -1) {
								failedReads++;
								Thread.sleep(5000);
							} else {
								failedReads = 0;
							}

							if (mMsgText != null && mMsgText.equals("end")) {
								MyLog.log("退出");
								break;
							} else {
								if (n >= 0) {

									// Any successful read restarts the six-second silence
									// watchdog.
									StartHeatThread();

								}

								// Replies of fewer than four bytes are neither framed nor
								// forwarded.
								if (n >= 4) {// wifi返回数据

									MyLog.log("Read");
									ProcessDataCommand(buffer, n);

									byte[] buffernew = MyByte.forIndex(buffer,
											n);
									Message msg = mHandler.obtainMessage();
									msg.what = 9;
									msg.obj = buffernew;
									mHandler.sendMessage(msg);

									if (!pwdOk) {
										// isPwd gives 1 for accepted, 0 for rejected and -1
										// otherwise; -1 changes nothing, so the next reply is
										// checked again.
										int ret = isPwd(buffernew, n);
										if (ret == 1) {
											pwdOk = true;
											MyLog.log("密码正确 "
													+ buffernew[0] + " "
													+ buffernew[1]);

											startReconnect = true;

											if (mode == 0) {
												mHandler.sendEmptyMessage(1);
											}
											MyLog.log("连接成功");
											isLink = true;

											saveLastIp(ip, WifiUdpTcpBin.this.pwd);
											if (mySendPasswordThread != null
													&& !mySendPasswordThread
															.isInterrupted()) {
												mySendPasswordThread
														.interrupt();
												mySendPasswordThread = null;
											}

											// Heartbeats start only after the password is
											// accepted.
											StartHeatBeatThread();

										} else if (ret == 0) {
											MyLog.log("密码错误 "
													+ buffernew[0] + " "
													+ buffernew[1]);

											// A rejected password disables both retry paths:
											// startReconnect() returns early and the finally block
											// skips the reconnect.
											startReconnect = false;
											if (mode == 0) {
												mHandler.sendEmptyMessage(10);
											}

											reconnectflag = 0;
											break;

										}
									}

									// A six-byte reply matching exactly this pattern sends 11 and
									// stores ChangeNameActivity.nameWantToChange under the IP key,
									// the same key addFindIp uses for the device name.
									if (n == 6
											&& buffer[0] == (byte) 0xfa
											&& buffer[1] == (byte) 0xf0
											&& buffer[2] == (byte) 0x0
											&& buffer[3] == (byte) 01
											&& buffer[4] == (byte) 0x4f
											&& buffer[5] == (byte) 0x4b) {
										mHandler.sendEmptyMessage(11);
										mSetupData.save(
												ip + "",
												ChangeNameActivity.nameWantToChange);

									}

								}
							}

						}

					} catch (IOException xe) {
						// Timeouts and other read errors count as failures, and the loop reads
						// again.
						Log.i("test", "消息阻塞" + failedReads);
						failedReads++;
					}

				}

				MyLog.log("与服务器断开连接");
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.log("读入数据异常", e);
			} finally {
				// Every exit closes the link and sends 12; a retry starts only if the password had
				// been accepted and not later rejected.
				close();
				mHandler.sendEmptyMessage(12);

				if (failedReads > 5) {
					failedReads = 0;

				}
				if (pwdOk && reconnectflag == 1) {
					MyLog.log("重新连接" + reconnectflag);
					pwdOk = false;

					startReconnect();
					isTwoLink = false;
				}
				pwdOk = false;
				close();

			}
			close();

			MyLog.log("客服端等待数据线程关闭");
			super.run();
		}
	}

	/**
	 * Replaces the watchdog, so a new read cancels the previous countdown.
	 */
	private void StartHeatThread() {
		if (myHeartwaitThread != null && !myHeartwaitThread.isInterrupted()) {
			myHeartwaitThread.interrupt();
			myHeartwaitThread = null;
		}
		myHeartwaitThread = new HeartwaitThread();
		myHeartwaitThread.start();

	}

	HeartwaitThread myHeartwaitThread;

	/**
	 * Counts 60 ticks of 100 ms; if no newer read interrupts it within those six seconds, it
	 * closes the link. It ends early once mInputStream is null.
	 */
	private class HeartwaitThread extends Thread {
		@Override
		public void run() {

			int n = 0;
			while (n < 60) {
				if (isInterrupted() || mInputStream == null) {

					return;
				} else {
					try {
						Thread.sleep(100);
						n++;

					} catch (InterruptedException e) {
						return;
					}
				}
			}

			Log.d("close", "close10");
			close();
			super.run();
		}

	}

	/**
	 * Keeps a single heartbeat sender.
	 */
	private void StartHeatBeatThread() {
		if (myHeartBeatThread != null && !myHeartBeatThread.isInterrupted()) {
			myHeartBeatThread.interrupt();
			myHeartBeatThread = null;
		}
		myHeartBeatThread = new HeartBeatThread();
		myHeartBeatThread.start();

	}

	private synchronized void StopHeatBeatThread() {
		if (myHeartBeatThread != null && !myHeartBeatThread.isInterrupted()) {
			myHeartBeatThread.interrupt();
			myHeartBeatThread = null;
		}

	}

	HeartBeatThread myHeartBeatThread;

	/**
	 * Sleeps 100 × 100 ms, checking for interrupt and for a closed stream, then sends a fixed
	 * seven-byte packet through sendData. That call skips the isLink check that write makes.
	 */
	private class HeartBeatThread extends Thread {
		@Override
		public void run() {
			MyLog.log("心跳包");

			while (!isInterrupted()) {
				try {
					for (int i = 0; i < 100; i++) {
						if (!isInterrupted() && mInputStream != null) {
							Thread.sleep(100);

						} else {
							return;
						}

					}

					if (mSocket != null && !isInterrupted()) {
						byte[] buffer = new byte[] { 0x7e, (byte) 0xe9,
								(byte) 0xe8, 0x42, (byte) 0xe9, 0x42, 0x7a };
						sendData(buffer);
						MyLog.log("心跳包");
					} else {
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
					MyLog.log("心跳包关闭线程");
					Log.d("close", "close11");

					close();

				}
			}

			MyLog.log("心跳包线程关闭");
			super.run();
		}
	}

	@Override
	public void stopConncet() {
		exitReconect = true;
		startReconnect = false;
		close();

	}

	// 断开连接
	public void close() {
		isLink = false;
		isLinksoc = false;

		MyLog.log("关闭客服端");

		if (mySendPasswordThread != null
				&& !mySendPasswordThread.isInterrupted()) {
			mySendPasswordThread.interrupt();
			mySendPasswordThread = null;

		}

		StopHeatBeatThread();

		if (mOutputStream != null && mSocket.isConnected()) {

		}

		try {

			if (mOutputStream != null) {
				MyLog.log("关闭输出流");
				mOutputStream.close();
				mOutputStream = null;
			}
			if (mInputStream != null) {
				mInputStream.close();
				mInputStream = null;
			}
			if (mSocket != null) {
				MyLog.log("关闭Socket");
				mSocket.close();
				mSocket = null;
			}
			if (mReadThread != null) {
				MyLog.log("关闭线程");
				mReadThread.interrupt();
				mReadThread = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("关闭客服端异常", e);
		}

	}

	@Override
	public void write(byte[] buffer) {
		if (buffer == null) {
			MyLog.log("write");
		} else if (!isLink()) {
			ToastNew.makeText(mContext, R.string.noconnectserver,
					Toast.LENGTH_LONG).show();
		} else {
			MyLog.log("发送命令:" + MyLog.buffer2String(buffer));
			sendData(buffer);
		}
	}

	// 发送数据到服务器
	private void sendData(String str) {
		try {
			if (str != null) {
				// Strings, such as the password, are sent as GBK bytes.
				sendData(str.getBytes("GBK"));
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			MyLog.log("发送数据异常", e);
		}
	}

	/**
	 * Data is written only while the output stream exists and the socket is connected, otherwise
	 * it is dropped without notice. IO errors are logged and not passed to the caller.
	 */
	private void sendData(byte[] buffer) {
		if (buffer == null) {
			MyLog.log("sendData");
			ToastNew.makeText(mContext, R.string.hexError, Toast.LENGTH_LONG)
					.show();
		} else if (mOutputStream != null && mSocket.isConnected()) {

			try {

				mOutputStream.write(buffer);

				// 写入数据
				MyLog.show16("写入数据:", buffer);

				if (mOutputStream != null && mSocket.isConnected()) {

					mOutputStream.flush();

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				MyLog.log("发送数据异常", e);
			} catch (IOException e) {
				e.printStackTrace();

				MyLog.log("发送数据异常", e);
			}
		}

	}

	// 发送加密命令
	@Override
	public void writeAgreement(byte[] buf) {

		byte[] data;
		if (buf == null) {
			MyLog.log("writeAgreement:buffer==null");
			toastHandler.sendEmptyMessage(HexError);
		} else if (!isLink()) {
			ToastNew.makeText(mContext, R.string.noconnectserver,
					Toast.LENGTH_LONG).show();

		}

		else {
			MyLog.log("发送数据:" + MyLog.buffer2String(buf));
			data = Encrypt.sendMessage(buf, buf.length);
			write(data);
		}
	}

	// 发送密码线程
	private class SendPasswordThread extends Thread {

		String myp;

		public SendPasswordThread(String psw) {
			myp = psw;
		}

		@Override
		public void run() {

			for (int i = 0; i < 3; i++) {
				try {
					if (!isInterrupted() && !isLink) {
						sendData(myp);
						Log.d("showdata", "send password");
						Thread.sleep(500);
					} else {
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}

			}
			try {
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

	/**
	 * Name and MAC are saved under the device address for every reply, duplicates included. The
	 * list only grows by addresses not already in it, and each addition sends 0 to refresh the UI.
	 */
	private synchronized void addFindIp(ConnectDevice mDev) {
		if (findIpList == null || mDev == null) {

		} else {
			mSetupData.save(mDev.getAddress() + "", mDev.getName());
			mSetupData.save(mDev.getAddress() + "MAC", mDev.getMac());
			for (ConnectDevice item : findIpList) {
				if (item.getAddress().equals(mDev.getAddress())) {
					return;
				}
			}
			findIpList.add(mDev);
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Decrypts the reply first; for example, decoded bytes 0xdd 0x01 give 1 and 0xdd 0x00 give 0.
	 */
	private int isPwd(byte[] b, int n) {
		byte[] b1 = Encrypt.ProcessCommand(b, n);
		MyLog.show16("密码验证:", b1);
		if (b1 == null) {
			MyLog.log("密码验证为空");
			return -1;
		}
		if (b1[0] == (byte) 0xdd && b1[1] == 0x01) {
			return 1;// 密码正确
		} else if (b1[0] == (byte) 0xdd && b1[1] == 0x00) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * State is kept in fields, so a frame split over reads is joined. Example: reads [7e 01 02]
	 * and [03 7a] pass 7e 01 02 03 7a with length 5 to ProcessData. Bytes before a 0x7e are
	 * skipped, and once 511 bytes are held further bytes are dropped, leaving index 511 for the
	 * closing 0x7a.
	 */
	private void ProcessDataCommand(byte[] b, int n) {
		Log.v("data", "old length:" + n);

		for (int i = 0; i < n; i++) {
			if (b[i] == (byte) 0x7e) {
				port_data_conmand = new byte[512];
				port_data_conmand[0] = 0x7e;
				port_data_conmand_length = 1;
			} else if (b[i] == (byte) 0x7a) {
				if (port_data_conmand == null) {

					return;
				}
				port_data_conmand[port_data_conmand_length] = 0x7a;
				port_data_conmand_length++;
				ProcessData(port_data_conmand, port_data_conmand_length);
				port_data_conmand_length = 0;
				port_data_conmand = null;
			}

			else if (port_data_conmand_length == 0 || port_data_conmand == null) {
				continue;
			} else if (port_data_conmand_length >= 511) {

			} else {
				port_data_conmand[port_data_conmand_length] = b[i];
				port_data_conmand_length++;
				continue;
			}

		}

	}

	/**
	 * Forwards the decrypted frame as what 3; Encrypt.ProcessCommand may return null and that null
	 * is forwarded as is.
	 */
	private void ProcessData(byte[] b, int n) {

		byte[] b1 = Encrypt.ProcessCommand(b, n);
		// 将数据放入消息发送出去
		Message msg = mHandler.obtainMessage();
		msg.what = 3;
		msg.obj = b1;
		mHandler.sendMessage(msg);

	}

	@Override
	public void read(byte[] buffer) {

		handlerData(buffer);
	}

	private void handlerData(byte[] b) {
		if (b != null) {

			if (b.length < 1) {
				return;
			} else {
				switch (b[0]) {
				case (byte) 0xdd:
					pwd(b);
					break;

				default:
					return;
				}

			}
		}
	}

	// 检验密码是否正确
	private void pwd(byte[] b) {

		if (b.length < 2) {
			return;
		} else {
			switch (b[1]) {
			case 01:
				startReconnect = true;
				pwdOk = true;
				mHandler.sendEmptyMessage(1);
				saveLastIp(ip, pwd);
				break;
			default:
				return;

			}
		}

	}

	/**
	 * Only a complete non-empty pair is stored, so haveIp and startReconnect see either both
	 * values or neither.
	 */
	private void saveLastIp(String lip, String pwd) {

		if (lip == null || lip.equals("") || pwd == null || pwd.equals("")) {

			return;
		} else {

			mSetupData.save(LastLinkIp, lip);
			mSetupData.save(PWD, pwd);

		}

	}

	// IP检索完毕
	private void findOkFinish() {
		MyLog.log("搜索完毕");
		mHandler.sendEmptyMessage(5);
	}

	@Override
	public boolean isLink() {
		return isLink;
	}

	@Override
	public void Reconnect() {
		startReconnect();
	}

	/**
	 * Retries the saved pair: each pass closes the link, connects again and waits 3.5 s. For
	 * example, with Reconnect 50, passes 0 to 49 retry and pass 50 sends 7 after about 175 s.
	 * isLink ends the loop at the start of any pass, and exitReconect ends it with 7.
	 */
	public void startReconnect() {

		if (!startReconnect || isTwoLink) {
			return;
		} else {
			exitReconect = false;
			String ip = mSetupData.read(LastLinkIp, "");
			String pwd = mSetupData.read(PWD, "");
			if (ip.equals("") || pwd.equals("")) {
				MyLog.log("没有连接成功的IP");
			} else {
				MyLog.log("开始重连");
				isTwoLink = true;
				new Thread() {
					public void run() {
						try {

							for (int i = 0; i < Reconnect + 1; i++) {
								if (isLink) {
									MyLog.log("重连成功，退出重连");
									return;
								} else if (i == Reconnect) {

									MyLog.log("重连失败，退出重连");
									mHandler.sendEmptyMessage(7);
									close();
									return;
								} else if (exitReconect) {
									mHandler.sendEmptyMessage(7);
									close();
									return;

								} else {
									MyLog.log("重连");
									String ip = mSetupData.read(LastLinkIp, "");
									String pwd = mSetupData.read(PWD, "");
									reconnect(ip, pwd);
									Thread.sleep(3500);

								}

							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							isTwoLink = false;

						}
					}
				}.start();

			}

		}

	}

	/**
	 * Closes first; connect starts its own thread, and mode 1 marks the attempt as automatic so
	 * ReadThread does not send 1 or 10.
	 */
	private void reconnect(String lastlinkip, String pwd) {
		close();

		if (lastlinkip == null || lastlinkip.equals("") || pwd == null
				|| pwd.equals("")) {
			return;
		} else {
			new Thread() {
				@Override
				public void run() {
					
					connect(lastlinkip, pwd);
					mode=1;
				}
			}.start();

		}

	}

	@Override
	public void startFind(int i) {

	}
	/**
	 * Runs the system ping for three packets, with 1500 passed as -w, and blocks until it exits.
	 * Returns true only for exit status 0; exec failures and interrupts give false.
	 */
	public static boolean pingHost(String str) {  
		
		Runtime runtime = Runtime.getRuntime();
		boolean resault;
		try {
			// 以参数数组执行，避免地址中的空格被拆成额外参数
			Process  process = runtime.exec(new String[] { "ping", "-c", "3",
					"-w", "1500", str });
		
			int status=process.waitFor();
			if (status == 0) {
				resault=true;
			} else {
				resault=false;
			}
			return resault;
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
}  
	@Override
	public boolean haveIp() {
		String lastlinkip = mSetupData.read(LastLinkIp, "");
		String pwd = mSetupData.read(PWD, "");

		if (!lastlinkip.equals("") && !pwd.equals("")) {

			return true;

		} else {
			return false;
		}

	}

}
