/*
 * Static network helpers. They check connectivity, read the Wi-Fi address and gateway as dotted
 * text, and probe a candidate device over TCP. intToIp turns the int Android reports into text,
 * and IpNoLast cuts it to a subnet prefix. verify connects and sends a probe. It accepts a 12-byte
 * reply whose last six bytes are the first six XORed with fixed values, as checked by isOurDevice.
 * ProcessDataCommand and ProcessCommandEncryption pull a frame that starts with 0x7e and ends with
 * 0x7a out of raw bytes, then undo the 0x70 escaping and the XOR with SoftwareBin.encryptCode.
 */
package altefen.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class SocketHelper{
	
	public static boolean isnetworkConnected(Context mContext) {
		ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		// False when there is no active network, or when it exists but is not available.
		return (info != null && info.isAvailable());
	}
	
	public static boolean linkWifi(Context context)  {  
         
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取网络服务
		
		// Looks only at the Wi-Fi network type, so a phone on mobile data alone gives false.
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
      
		if (wifiNetworkInfo.isConnected()) {  
			
			return true;
		}else{
			
			return false;
		}
		
		
	} 
	
	
	
	private String getLanguageEnv() {

		// 获取当前使用语言环境
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		String country = l.getCountry().toLowerCase();
		if ("".equals(language)) {
			if ("".equals(country)) {
				language = "";
			} else if ("".equals(country)) {
				language = "";
			}
		} else if ("".equals(language)) {
			if ("".equals(country)) {
				language = "";
			} else if ("".equals(country)) {
				language = "";
			}
		}

		return language;
	}
	
	    public static String getLocalIpAddress(Context ctx) {   
	        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);  
	        // Switches Wi-Fi on if it is off before reading the connection, so calling this has a
	        // side effect on the radio.
	        if (!wifiManager.isWifiEnabled()) {  
	            wifiManager.setWifiEnabled(true);  
	        } 
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	        int ipAddress = wifiInfo.getIpAddress();  
	        return intToIp(ipAddress);  
	    } 
	    
	   /**
	    *获得网关
	    * */
		public static String getGateWay(Context context){

			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			DhcpInfo dhcpInfo=wifiManager.getDhcpInfo();			
			// The gateway int has the same byte order as the connection address, so it goes
			// through the same conversion.
			return intToIp(dhcpInfo.gateway);
					
		}
	    
	    public static String intToIp(int ipint) {
	       int b1 = ((ipint&0xFF000000) >> 24);
	       // Only b1 can come out negative, because >> keeps the sign bit. 0xC8000000 >> 24 is
	       // -56, and adding 256 gives 200.
	       if (b1<0) {
	    	   b1 +=256;
	       }
	       int b2 = ((ipint&0x00FF0000) >> 16);
	       if (b2<0) {
	    	   b2 +=256;
	       }
	       int b3 = ((ipint&0x0000FF00) >> 8);
	       if (b3<0) {
	    	   b3 +=256;
	       }
	       int b4 = (ipint&0x000000FF) ;
	       if (b4<0) {
	    	   b4 +=256;
	       }
	       return b4+"."+b3+"."+b2+"."+b1;
	    } 
	    
	    public static String IpNoLast(String ip){
	    	
	    	if (ip == null || ip.equals("")){
	    		
	    		return null;
	    	}	    	
	    	return ip.substring(0, ip.lastIndexOf(".")+1);
	    	
	    }
	
	    /**
	     * Logs the bytes in hex and returns true whatever they are.
	     */
	    private static boolean isType(byte[] data){
	    	
	    	MyLog.show16("", data);
	    	return true;
	    	
	    }
	    
	    /**
	     * Needs at least 12 bytes. Bytes 6 to 11 must equal bytes 0 to 5 XORed with the listed
	     * constants, one for each position. Example: buffer[0]=0x01 requires buffer[6]=0xA4.
	     */
	    private static boolean isOurDevice(byte[] buffer){
	    	
	    	if((byte)(buffer[0]^0xA5)==buffer[6]&&
					(byte)(buffer[1]^0xB6)==buffer[7]&&
					(byte)(buffer[2]^0xC7)==buffer[8]&&
					(byte)(buffer[3]^0xD8)==buffer[9]&&
					(byte)(buffer[4]^0xE9)==buffer[10]&&
					(byte)(buffer[5]^0XFA)==buffer[11]){
	    		
	    		return true;
	    		
	    	}else{
	    		return false;
	    	}        	

	    }    
	    
		/**
		 * Scans at most length bytes. Every 0x7e throws away what was gathered and starts a new
		 * frame. The first 0x7a ends the frame, and the method returns a copy up to and including
		 * that 0x7a. Example: {0x01,0x7e,0x05,0x7a} gives {0x7e,0x05,0x7a}. It returns null if no
		 * 0x7a comes, if the frame would pass 256 bytes, or if length is negative, as with -1 from
		 * a read at end of stream.
		 */
		public static byte[] ProcessDataCommand(byte[] command, int length) {
			int index = 0;
			byte[] port_data_conmand = new byte[256];
			int port_data_conmand_length = 0;
			while (true) {
				if (index >= length || index >= command.length) {
					return null;
				}
				// A 0x7e is let through even when the buffer is full, because it resets the frame
				// rather than storing into the full buffer.
				if (command[index] != 0x7e
						&& port_data_conmand_length >= port_data_conmand.length) {
					return null;
				}
				if (command[index] == 0x7e) {
					port_data_conmand = new byte[256];
					port_data_conmand[0] = 0x7e;
					port_data_conmand_length = 1;
		
				} else if (command[index] == 0x7a) {
		
					port_data_conmand[port_data_conmand_length] = 0x7a;
					port_data_conmand_length++;
		
					byte[] bs = new byte[port_data_conmand_length];
					for (int i = 0; i < bs.length; i++) {
						bs[i] = port_data_conmand[i];
		
					}
					return bs;
				} else {
					port_data_conmand[port_data_conmand_length] = command[index];
					port_data_conmand_length++;
		
				}
				index++;
			}
		}
		
		/***
		 * 解密
		 * 
		 * @param message
		 *            收到的数据
		 * @param length
		 *            数据长度
		 */
		public static byte[] ProcessCommandEncryption(byte[] message, int length) {
			byte[] command = null;
			int i = 0;
			int j = 0;
			int count = 0;
			if (message == null || length < 0 || length > message.length) {
				return null;
			}
			// count is still 0 here, so the buffer holds length bytes; unescaping can only shorten
			// the data.
			byte[] command1 = new byte[length - count];
			i = 0;
			j = 0;
			count = 0;
		 
			 
			for (i = 0, j = 0; i < length; i++, j++) {
				if (message[i] == 0x70) {
					if (i + 1 >= length) {
						return null;
					}
					command1[j] = (byte) (message[i] + (char) message[i + 1]);
					i++;
					count++;
				} else {
					command1[j] = message[i];
				}
			}
			int i1 = length - count;
			// Skips the first and last byte, the frame marks, and XORs only the bytes between
			// them.
			for (i = 1, j = 0; i < i1 - 1; i++, j++) {
				command1[i] = (byte) (command1[i] ^ SoftwareBin.encryptCode);
			}
			count = 0;
			command = new byte[i1 - count];
		 
			for (i = 0, j = 0; i < i1; i++, j++) {
				if (command1[i] == 0x70) {
					if (i + 1 >= i1) {
						return null;
					}
					command[j] = (byte) (command1[i] + (char) command1[i + 1]);
					i++;
					count++;
				} else {
					command[j] = command1[i];
				}
			}
			int i2 = i1 - count;
			if (i2 < 7) {
				return null;
			} else {
				int index = 0;
				if (command[index] == 0x7e) {
					int sum = 0;
					int commandlenth = 0;
					int commandtyper = 0;
					commandlenth = byteToUnsigned(command[1]) * 256
							+ byteToUnsigned(command[2]);
					// This bound keeps index n+5 inside the unescaped data. Example: with i2=8, n
					// may be at most 2, putting 0x7a at index 7.
					if (commandlenth > i2 - 6) {
						return null;
					}
					commandtyper = byteToUnsigned(command[commandlenth + 3]) * 256
							+ byteToUnsigned(command[commandlenth + 4]);
					byte[] b = new byte[commandlenth];
					for (i = 0; i < commandlenth; i++) {
						sum += byteToUnsigned(command[i + 3]);
						b[i] = command[i + 3];
					}
					if (command[commandlenth + 5] == (byte) 0x7a) {
						return b;
					}
					return null;
				}
		 
			}
			return null;
		}
		
		/**
		 * Example: (byte)0xC8 is -56, and adding 256 gives 200.
		 */
		public static int byteToUnsigned(byte b) {
	        int iout;
	        if (b >= 0) {
	            iout = b;
	        } else {
	            iout = b + 256;
	        }
	        return iout;
	    }
		
		public static boolean verify(String ip,int port){
			
			Socket mSocket = new Socket();
			try {
				SocketAddress socAddress=new InetSocketAddress(ip,port);
				// Gives up connecting after 2 s; any failure ends in the catch blocks and returns
				// false.
				mSocket.connect(socAddress, 2000);
				
				OutputStream out = mSocket.getOutputStream();				
				MyLog.log(ip+"");
				out.write("FIND".getBytes(""));
				InputStream input;
				
				
				input = mSocket.getInputStream();
				byte[] buffer = new byte[256];

				mSocket.setSoTimeout(3000);			
				// A single read with a 3 s timeout, so a 12-byte reply that arrives in pieces
				// gives d other than 12 and fails the check.
				int d = input.read(buffer);
				MyLog.show16("", buffer, d);
				// The isOurDevice check only runs once d==12 has confirmed the buffer holds 12
				// bytes.
				if(d==12&&isOurDevice(buffer)){
					
					return true;
				}else if(d==12&&isOurDevice(buffer)){
					
					byte[] connectdata = new byte[7];

					connectdata[0] = 0x7e;
					connectdata[1] = SoftwareBin.encryptCode;
					connectdata[2] = (byte) (SoftwareBin.encryptCode ^ 1);
					connectdata[3] = (byte) (SoftwareBin.TypeData ^ SoftwareBin.encryptCode);
					connectdata[4] = SoftwareBin.encryptCode;
					connectdata[5] = (byte) (0XFFFFFFa6 ^ SoftwareBin.encryptCode);
					connectdata[6] = 0x7a;

					out.write(connectdata);
					
					input = mSocket.getInputStream();
					buffer = new byte[256];

					mSocket.setSoTimeout(3000);			
					d = input.read(buffer);
					input.close();
					out.close();
					mSocket.close();					
					
					byte[] data = ProcessDataCommand(buffer, d);

					if (data == null) {

						return false;
					}

					data = ProcessCommandEncryption(data, data.length);

					return isType(data);
					
				}else{
					
					input.close();
					out.close();
					mSocket.close();
					
					return false;
				}				

			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after every return above too, so the socket is closed on each path; closing
				// an already closed socket does nothing.
				try {
					mSocket.close();
				} catch (IOException e) {
				}
			}
			
			return false;
		}
		
		
}
