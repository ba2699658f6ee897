/*
 * One lazily created DatagramSocket, bound to local port PortTI, carries every send and receive.
 * scan and getAddress each start two threads. A sender thread sends datagrams to port PortHF and
 * clears the volatile isScanWork flag after a fixed wait. A receiver thread loops on receive under
 * a socket timeout until the flag drops, then calls the listener's finishing method. The two calls
 * share the flag and the socket, so a sender clearing the flag ends whichever receiver loop is
 * running. Listener methods run on the receiver thread, not the UI thread.
 */
package altefen.connect;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Vector;

public class UdpUtils {

	private static DatagramSocket udp;
	private static List<Byte> datas = new Vector<Byte>();
	/**
	 * Integer.getInteger reads a JVM system property and falls back to 5000 when it is unset. This
	 * port is bound locally; PortHF is the destination port.
	 */
	private static int PortTI = Integer.getInteger("app.udp.port", 5000);
	private static int PortHF = Integer.getInteger("cooker.udp.port", 5000);
	/**
	 * volatile so a receiver thread sees the sender thread's write of false and leaves its loop.
	 */
	private static volatile boolean isScanWork = false;
	
	//添加缓存空间
	static byte buf[] = new byte[40];
	static DatagramPacket ddp = new DatagramPacket(buf, buf.length);
	
	/**
	 * If binding fails, the socket stays null and null is returned, so callers test for it; the
	 * next call tries again.
	 */
	public static DatagramSocket getDatagramSocket() {
		if (udp == null) {
			try {
				udp = new DatagramSocket(PortTI);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		
		return udp;
	}
	
	private static void pause() {
		try {
			Thread.sleep(500);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Blocks until a datagram arrives or the socket timeout ends the wait; any exception, timeouts
	 * included, yields an empty string.
	 */
	private static String receive() {
		String s;
		try {
			
			byte[] recvBuf = new byte[512];
			DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
			log("");
			getDatagramSocket().receive(recvPacket);
			for (int i=0; i<recvPacket.getLength(); i++) {
				datas.add(recvBuf[i]);
			}
			
			byte[] bs = new byte[datas.size()];
			for (int i=0; i<bs.length; i++) {
				bs[i] = datas.get(i);
			}
			
			s = new String(bs);
			
		} catch (Exception e) {
			log(e);
			s = "";
		}
		return s;
	}
	
	/**
	 * The host name is resolved on every call. Failures are only printed, so the caller cannot
	 * tell that a datagram was not sent.
	 */
	private static void send(String ip, int port, byte[] b) {
		try {
			InetAddress inetAddress = InetAddress.getByName(ip);
			DatagramPacket dp = new DatagramPacket(b, b.length, inetAddress, port);
			log("", b);
			getDatagramSocket().send(dp);
		} catch (Exception e) {
			log(e);
		}
	}
	
	protected static void log(String str, byte[] bs) {
		System.out.println(str+""+MyLog.buffer2String(bs));
	}
	
	protected static void log(Object e) {
		System.out.println(e);
	}
	
	public void scan(final ScanListener scanListener) {
		
		// If no socket can be bound, the listener is told the scan is over at once and no threads
		// start.
		if (getDatagramSocket() == null) {
			scanListener.findOk();
			return;
		}
		isScanWork = true;
		try {
			// The 3 s timeout makes each blocked receive wake up so the loop can recheck
			// isScanWork.
			udp.setSoTimeout(3000);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				int i=0;
				// Sends five datagrams 100 ms apart, waits 1 s, then clears the flag about 1.5 s
				// after start. The receiver may wait up to 3 s more before it notices, so findOk
				// arrives about 1.5 to 4.5 s after scan begins.
				while(i<5){
					UdpUtils.send("", PortHF, new byte[] {});
					i++;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(1000);  
				} catch (InterruptedException e) {
				}
				isScanWork = false;
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				while (isScanWork) {
					
					//添加缓存空间
					byte[] recvBuf = new byte[40];
					DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
					
					try {
						
						udp.receive(recvPacket);
						
							// getData is the whole 40-byte buffer, so the listener must honour
							// len. Datagrams longer than 40 bytes are cut off by the socket.
							scanListener.findIp(recvPacket.getData(), recvPacket.getLength(), recvPacket.getAddress().getHostAddress(), recvPacket.getPort());
						
					} catch (Exception e) {}
				}
				scanListener.findOk();
				
			}
		}).start();
	}
	
	/*
	 * 获得地址和版本 
	 * */
	public static void getAddress(final GetDataListener listener, final String address) {
		if (getDatagramSocket() == null) {
			listener.over();
			return;
		}
		isScanWork = true;
		try {
			// The 1 s timeout bounds how long the receiver keeps running after the sender clears
			// the flag.
			udp.setSoTimeout(1000);
			
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {	

				try {
					
					//启动设备主动udp连接
					UdpUtils.send(address, PortHF, new byte[] {});  
					// Seven sends with 300 ms gaps, then 5.5 s more: 6 × 300 + 5500 = 7300 ms
					// before isScanWork is cleared.
					Thread.sleep(300);
					UdpUtils.send(address, PortHF, Myhex.hexStringToByte(""));
					Thread.sleep(300);
					
					UdpUtils.send(address, PortHF, Myhex.hexStringToByte(""));
					Thread.sleep(300);
					
					UdpUtils.send(address, PortHF, Myhex.hexStringToByte(""));
					Thread.sleep(300);
					
					UdpUtils.send(address, PortHF, Myhex.hexStringToByte(""));
					Thread.sleep(300);
					
					UdpUtils.send(address, PortHF, Myhex.hexStringToByte(""));
					Thread.sleep(300);
					
					UdpUtils.send(address, PortHF, Myhex.hexStringToByte(""));
					Thread.sleep(5500);
					
					isScanWork = false;
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				while (isScanWork) {
					
					//添加缓存空间
					byte[] recvBuf = new byte[40];
					DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
					
					try {
						
						udp.receive(recvPacket);
						
						byte[] buffer = recvPacket.getData();
						// Decodes the whole 40-byte buffer, not just getLength bytes, so the zero
						// bytes after the text are included; only the server-address branch trims
						// them.
						String reStr = new String(buffer);
						Log.i("udp", ""+reStr);
						
						if(reStr.contains("")){
							if(reStr.contains("")){
								listener.getServerAddress(reStr.trim().split("")[1]);
							}else{
								listener.getMyVersion(reStr.split("")[1]);
							}
						}
						
					} catch (Exception e) {}
				}
				// over() is called once, after the loop ends, on this receiver thread.
				isScanWork = false;
				listener.over();
				Log.d("udp", "");
			}
		}).start();
	}
	
	/**
	 * Runs getAddress with a listener that prints to the console; the non-daemon threads keep the
	 * JVM alive until they finish.
	 */
	public static void main(String args[]) {

		UdpUtils.getAddress(new GetDataListener() {

			@Override
			public void over() {
				System.out.println("");
			}
			
			
			
			@Override
			public void getServerAddress(String address) {
				
				System.out.println(""+address);
				
				
			}
			@Override
			public void getMyVersion(String version) {
				
				System.out.println(""+version);
			}
		}, "");
		
	}
	
	/**
	 * Called from getAddress's receiver thread, so implementations that touch the UI must pass
	 * work to the main thread.
	 */
	public static interface GetDataListener{
		void getMyVersion(String version);
		void getServerAddress(String address);
		void over();
	}
	
	/**
	 * findIp is called once per received datagram during a scan, then findOk once at the end, all
	 * on the receiver thread.
	 */
	public static interface ScanListener {
		void findIp(byte[] b, int len, String ip, int port);
		void findOk();
	}
}
