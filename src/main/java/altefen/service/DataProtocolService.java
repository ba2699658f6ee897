/*
 * Builds the byte commands sent to the cooker and parses the frames it sends back. Each outgoing
 * builder starts its array with a one-byte command code, followed by fields cut to single bytes.
 * Cooking times are split into hour and minute through TimeHelp. For menus numbered above 14, a
 * 10-byte id taken from the menu is added. The parsers b1Parse, b2ParseImport and b3Parse read
 * fixed byte offsets back into StatusBin, MenuBin and DataBin objects. They look up names and
 * images through MenuService, using the string OnlyIdService.bytesToHexString makes from the
 * 10-byte id. When no stored menu matches, the name helpers build a numbered default name and keep
 * a running counter under the "lastname" key in SetupData.
 */
package altefen.service;

import android.content.Context;

import altefen.activity.R;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.bin.StatusBin;
import altefen.bin.TimerBin;
import altefen.connect.MyByte;
import altefen.connect.MyLog;
import altefen.help.TimeHelp;
import altefen.sql.MenuSQLService;
import altefen.sql.SetupData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataProtocolService {
	/**
	 * Exact size a status frame must have before b1Parse reads it; offsets 17 to 26 hold the
	 * 10-byte id.
	 */
	private static int b1Length = 27;
	private SetupData mySetupData;
	
	/**
	 * Builds a 14-byte frame: download number, type and kw in bytes 1 to 3, then the menu's id
	 * bytes from byte 4 on. Menus numbered 14 or lower get ten zero bytes there instead.
	 */
	public static byte[] getA9Upload(MenuBin menuBin) {
		byte[] buffer = new byte[14];
		MyLog.log("menuBin.getDownloadNumber():"+menuBin.getDownloadNumber()+":"+menuBin.getOnlyId());
		buffer[0] = (byte) 0xA9;
		buffer[1] = (byte) menuBin.getDownloadNumber();
		buffer[2] = (byte) menuBin.getType();
		buffer[3] = (byte) menuBin.getKw();
		if (menuBin.getNumber()>14) {
			byte[] bys = menuBin.getOnlyIdbytes();
			for (int i = 0; i < bys.length; i++) {
				buffer[i+4] = bys[i];
			}
		}else{
			for (int i = 0; i < 10; i++) {
				buffer[i+4] = 0;
			}
		}
		return buffer;
	}

	public static byte[] getA7() {
		byte[] buffer = new byte[1];
		buffer[0] = (byte) 0xA7;
		return buffer;
	}

	public static byte[] getA1() {
		
		return getA1KeepWarm(1);
	}
	

	/**
	 * Four-byte frame with bytes 1 and 2 left at zero and the keep-warm value in byte 3, keeping
	 * only its low 8 bits.
	 */
	public static byte[] getA1KeepWarm(int keepwarm) {
		byte[] buffer = new byte[4];
		buffer[0] = (byte) 0xA1;
		buffer[1] = 0;
		buffer[2] = 0;
		buffer[3] = (byte) keepwarm;
		return buffer;
	}

	/**
	 * Builds a 19-byte timer frame. It holds the start hour and minute from the TimerBin, then the
	 * menu number, the cooking time split by TimeHelp into hour and minute, and the temperature.
	 * Next come the flag byte from byte7, a zero byte, and the id in bytes 9 to 18.
	 */
	public static byte[] getA5Timer(TimerBin timerBin) {
		MenuBin menuBin  = timerBin.getMenuBin();
		byte[] buffer = new byte[1+10+8];
		buffer[0] = (byte) 0xA5;
		buffer[1] = (byte)timerBin.getHour();
		buffer[2] = (byte)timerBin.getMinute();
		buffer[3] = (byte) menuBin.getNumber();
		int time = menuBin.getTime();
		int hour = TimeHelp.getHour(time);
		int miniute = TimeHelp.getMinute(time);
		buffer[4] = (byte) hour;
		buffer[5] = (byte) miniute;
		buffer[6] = (byte) menuBin.getTemp();
		
		byte o = byte7(menuBin.getPressure(), menuBin.getKw());
		buffer[7] = o;
		
		buffer[8] = (byte) 0x00;
		if (menuBin.getNumber()>14) {
			byte[] bys = menuBin.getOnlyIdbytes();
			for (int i = 0; i < bys.length; i++) {
				// The i<10 guard keeps the copy inside the 19-byte buffer even when the id array
				// is longer than ten bytes.
				if (i<10) {
					buffer[i+9] = bys[i];
				}
			}
		}else{
			for (int i = 0; i < 10; i++) {
				buffer[i+9] = 0;
			}
		}
		
		return buffer;
	}

	/**
	 * Puts pressure at weight 1 and kw at weight 2, so pressure 1 with kw 1 gives 1+2 = 3, and
	 * pressure 0 with kw 1 gives 2.
	 */
	private static byte byte7(int pressure, int kw) {
		byte o = (byte) ((pressure*1)+(kw*2));
		return o;
	}

	private static byte[] addName(byte[] buffer, String addName) {

		try {
			
			String minuName = addName(addName);
			byte[] bs = minuName.getBytes("GBK");
			if (bs.length<=10) {
				for (int i = 0; i < bs.length; i++) {
					buffer[i+9] = bs[i];
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Puts three 5-byte stage records from getACBuffer after the 0xAC code, giving a 16-byte
	 * frame. b3Parse reads the same layout back at offsets 1, 6 and 11.
	 */
	public static byte[] getACDataBin(DataBin dataBin1, DataBin dataBin2, DataBin dataBin3) {
	
		byte[] list1 = getACBuffer(dataBin1);
		byte[] list2 = getACBuffer(dataBin2);
		byte[] list3 = getACBuffer(dataBin3);
		List<Byte> list = new ArrayList<Byte>();
		list.add((byte) 0xAC);

		list = addList(list, list1);
		list = addList(list, list2);
		list = addList(list, list3);
		
		return MyByte.list2buffer(list);
	}

	/**
	 * Appends every byte of bs in order and returns the same list it was given.
	 */
	private static List<Byte> addList(List<Byte> list, byte[] bs) {
		for (int i = 0; i < bs.length; i++) {
			list.add(bs[i]);
		}
		return list;
	}

	/**
	 * Encodes one stage as number, hour, minute, temperature and a flag byte. For example,
	 * pressure 1, condition 2 and result 3 give 1 + (2<<1) + (3<<3) = 1+4+24 = 29.
	 */
	private static byte[] getACBuffer(DataBin dataBin) {
		byte number = (byte) (dataBin.getNumber());
		int time = dataBin.getTime();
		byte hour=(byte) TimeHelp.getHour(time);
		byte minute=(byte) TimeHelp.getMinute(time);
		byte temp=(byte) dataBin.getTemp();
		byte pre=(byte) dataBin.getPre();
		byte curveType=(byte) dataBin.getType();
		if (curveType>14) {
			
		}
		// pre was already narrowed to a byte, and only its low bit survives the &1 mask below.
		int pressure=pre ;
		int condition=dataBin.getCondition() ;
		int conditionsResults=dataBin.getConditionsResults();
		// bit 0: pressure, bits 1-2: condition, bits 3-4: condition result
		byte o= (byte) ((pressure&1)+((condition&3)<<1)+((conditionsResults&3)<<3));
		return new byte[]{number, hour, minute, temp, o};
	}

	/**
	 * Builds a 17-byte frame with menu number, cooking hour and minute, temperature, and the
	 * pressure/kw byte packed as in byte7. It then adds a zero byte and the id in bytes 7 to 16. A
	 * null menu returns null. For menus above 14, the id is copied only if it has at most 10
	 * bytes; a longer id leaves those bytes at the zero they got when the array was created.
	 */
	public static byte[] getA0(MenuBin menuBin) {
		byte[] buffer = new byte[17];
		if (menuBin==null) {
			buffer=null;
		}else{
			menuBin.getName();
			int pre = menuBin.getPressure();
			int temp = menuBin.getTemp();
			int time = menuBin.getTime();
			int hour = TimeHelp.getHour(time);
			int miniute = TimeHelp.getMinute(time);
			int number = menuBin.getNumber();
			int kw = menuBin.getKw();
			
			buffer[0] = (byte) 0xA0;
			buffer[1] = (byte) number;
			buffer[2] = (byte) hour;
			buffer[3] = (byte) miniute;
			buffer[4] = (byte) temp;
			
			
			buffer[5] = (byte) ((pre*1)+(kw*2));
			
			buffer[6] = (byte) 0x00;
			if (menuBin.getNumber()>14) {
				byte[] bys = menuBin.getOnlyIdbytes();
				if (bys.length<=10) {
					for (int i = 0; i < bys.length; i++) {
						buffer[i+7] = bys[i];
					}
				}
			}else{
				for (int i = 0; i < 10; i++) {
					buffer[i+7] = 0;
				}
			}
			
		}
		
		return buffer;
	}

	/**
	 * Exact length b2ParseImport and getB2Name accept: code, upload flag, type, kw and a 10-byte
	 * id.
	 */
	private static final int b2Length = 14;

	/**
	 * Turns a 14-byte frame into a MenuBin that always gets number 21, with upload flag, type and
	 * kw from bytes 1 to 3 and the id from bytes 4 to 13. Any other length is logged and returns
	 * null.
	 */
	public static MenuBin b2ParseImport(byte[] buffer, Context context) {
		MenuBin menuBin = null;

			if (buffer.length == b2Length) {
				menuBin = new MenuBin();
				menuBin.setNumber(21);
				menuBin.setIsUpload(MyByte.byteToInt(buffer[1]));
				menuBin.setType(MyByte.byteToInt(buffer[2]));
				menuBin.setKw(MyByte.byteToInt(buffer[3]));
				byte[] buf = new byte[10];
				for (int i = 0; i < buf.length; i++) {
					buf[i]=buffer[i+4];
				}
				menuBin.setOnlyIdbytes(buf);
				String name ;
				
				// Type 0xF0 takes the numbered default-name lookup with byte 1 as the number;
				// other types use getnamebyIdB2, which can advance the stored counter.
				if (menuBin.getType()==0xF0) {
					name=getnamebyId(buf, context, MyByte.byteToInt(buffer[1]));
				}else{
					name =getnamebyIdB2(buf,context);
				}
				
				menuBin.setName(name);
				menuBin.setImage(getimagebyId(buf, context));
			menuBin.setLanguage(0);
			// getB2Name decodes the id bytes as GBK text only for this log line.
			MyLog.log("b2ParseImport:"+MyByte.byteToInt(buffer[1])+":"+getB2Name(buffer));
				
			}else{
				MyLog.log("getMenBin4B2 数据长度错误：size:"+buffer.length+",应为"+b2Length);
			}
			
			
		
		return menuBin;
	}

	
	/**
	 * Returns null unless the buffer has exactly b1Length bytes.
	 */
	public static StatusBin b1Parse(byte[] buffer, Context context) {
		StatusBin statusBin = null;

		// Byte 2 holds flags: bit 0 pressure, bit 4 basic condition, bit 5 end flag, bit 6
		// cancelled by cooker.
		if (buffer != null && buffer.length == b1Length) {
			statusBin = new StatusBin();
			statusBin.setStatus(MyByte.byteToInt(buffer[1]));
			statusBin.setPre(MyByte.byteToInt(buffer[2] & 1));
			statusBin.setBasiccondition((MyByte.byteToInt(buffer[2]) & 16) >> 4);
			statusBin.setEndflag((MyByte.byteToInt(buffer[2]) & 32) >> 5);
			statusBin.setCancelbycooker((MyByte.byteToInt(buffer[2]) & 64) >> 6);
			statusBin.setTemp((MyByte.byteToInt(buffer[3])));
			statusBin.setHour(MyByte.byteToInt(buffer[4]));
			statusBin.setMinute(MyByte.byteToInt(buffer[5]));
			statusBin.setKwHour(MyByte.byteToInt(buffer[6]));
			statusBin.setKwMinute(MyByte.byteToInt(buffer[7]));
			statusBin.setWorkHour(MyByte.byteToInt(buffer[8]));
			statusBin.setWorkMinute(MyByte.byteToInt(buffer[9]));
			statusBin.setTimerHour(MyByte.byteToInt(buffer[10]));
			statusBin.setTimerMinute(MyByte.byteToInt(buffer[11]));
			statusBin.setEndHour(MyByte.byteToInt(buffer[12]));
			statusBin.setEndMinute(MyByte.byteToInt(buffer[13]));
			// Byte 14 splits into a 6-bit error code and a 2-bit diy condition in bits 6-7; for
			// 197 the error is 197&63 = 5 and the diy condition (197&192)>>6 = 3.
			statusBin.setError((MyByte.byteToInt(buffer[14])) & 63);
			statusBin.setDiycondition(
					(MyByte.byteToInt(buffer[14]) & 192) >> 6);
			int numberInt = MyByte.byteToInt(buffer[15]);
			statusBin.setNumber(numberInt);

			int byteToInt = MyByte.byteToInt(buffer[16]);
			statusBin.setSwitch1(MyByte.getOne(byteToInt, 0));
			statusBin.setLockStatus(MyByte.getOne(byteToInt, 1));
			statusBin.setKw(MyByte.getOne(byteToInt, 2));
			// Dividing by 8 drops the three low flag bits, so a byte value of 29 gives step 3.
			int step=byteToInt /8;
			statusBin.setStep(step);
			
			byte[] buf = new byte[10];
			for (int i = 0; i < buf.length; i++) {
				buf[i] = buffer[i + 17];
			}
			statusBin.setOnlyIdbytes(buf);

			
			// Numbers 16 to 20 get numbered default names 1 to 5 when no stored menu matches;
			// other numbers fall back to the plain default name.
			if (numberInt>15&&numberInt<21) {
				statusBin.setName(getnamebyId(buf, context, numberInt-15));
			}else{
				statusBin.setName(getnamebyId(buf, context));
			}
			statusBin.setImage(getimagebyId(buf, context));
			// Only status 1 copies extra fields: the kw time bytes become the first time, and the
			// timer time bytes become the worked time.
			if (statusBin.getStatus() != 0) {
				if (statusBin.getStatus() == 1) {
					statusBin.setFirstHours(MyByte.byteToInt(buffer[6]));
					statusBin.setFirstMinutes(MyByte.byteToInt(buffer[7]));
					statusBin.setWorkedHours(MyByte.byteToInt(buffer[10]));
					statusBin.setWorkedMinutes(MyByte.byteToInt(buffer[11]));
				} else if (statusBin.getStatus() == 2) {
				} else if (statusBin.getStatus() == 3) {

				} else if (statusBin.getStatus() == 4) {
				}
			}

		}else{
			
			MyLog.log("getStatusBin,b1数据为空或者长度不为24,length:"+(buffer == null ? 0 : buffer.length));
		}

		return statusBin;
	}

	/**
	 * Converts the id bytes to a string with OnlyIdService and hands off to the string overload;
	 * the other byte-array overloads below work the same way.
	 */
	public static String getnamebyId(byte[] buf, Context mContext, int number) {
		String onlyid = OnlyIdService.bytesToHexString(buf);
		
		return getnamebyId(onlyid, mContext, number);
	}

	public static String getnamebyId(byte[] buf, Context mContext) {
		String onlyid = OnlyIdService.bytesToHexString(buf);
		
		return getnamebyId(onlyid, mContext);
	}

	/**
	 * Returns the stored menu's name for this id, or the plain default string resource when none
	 * matches. The "lastname" counter is not touched.
	 */
	public static String getnamebyId(String onlyid, Context mContext) {
		MenuService myMenuService = new MenuService(mContext);
		MenuBin menuBin = myMenuService.selectByOnlyId(onlyid);
		String name;
		if (menuBin!=null) {
			name = menuBin.getName();
		}else {
			name = mContext.getString(R.string.name);
		}
		return name;
	}

	/**
	 * An unmatched id first gets the default name with number appended. If MenuSQLService already
	 * has that name, the "lastname" counter (default 6) is raised until the name is free, and one
	 * past the chosen suffix is saved. Example: counter 6 with suffixes 6 and 7 taken gives suffix
	 * 8 and saves 9.
	 */
	public static String getnamebyId(String onlyid, Context mContext, int number) {
		MenuService myMenuService = new MenuService(mContext);
		MenuBin menuBin = myMenuService.selectByOnlyId(onlyid);
		MenuSQLService myMenuSQLService = new MenuSQLService(mContext);
		String name;
		if (menuBin!=null) {
			name = menuBin.getName();
		}else {
			name = mContext.getString(R.string.name);
			name = name +number;
			if (myMenuSQLService.selectByName(name)!=null&& myMenuSQLService.selectByName(name).size()>0) {
				SetupData mySetupData = SetupData.getSetupData(mContext);
				int lastName = mySetupData.readInt("lastname", 6);
				name = mContext.getString(R.string.name) +lastName;
				while (true) {
					if (myMenuSQLService.selectByName(name) !=null&& myMenuSQLService.selectByName(name).size()>0) {
						lastName++;
						name = mContext.getString(R.string.name) +lastName;
					}else{
						break;
					}
				}
				lastName++;
				mySetupData.saveInt("lastname", lastName);
			}
		}
		
		return name;
		
	}

	public static String getnamebyIdB2(byte[] buf, Context mContext) {
		String onlyid = OnlyIdService.bytesToHexString(buf);
		return getnamebyIdB2(onlyid, mContext);
	}

	/**
	 * Unmatched ids go straight to the counter search, with no numbered first try. The counter is
	 * saved on every call; when a stored menu matches, it is written back unchanged.
	 */
	public static String getnamebyIdB2(String onlyid, Context mContext) {
		String name = "";
		MenuService myMenuService = new MenuService(mContext);
		MenuBin menuBin = myMenuService.selectByOnlyId(onlyid);
		SetupData mySetupData = SetupData.getSetupData(mContext);
		int lastName = mySetupData.readInt("lastname", 6);
		MenuSQLService myMenuSQLService = new MenuSQLService(mContext);
		if (menuBin != null) {
			name = menuBin.getName();
		} else {
			
			name = mContext.getString(R.string.name) +lastName;
			while (true) {
				if (myMenuSQLService.selectByName(name) !=null&& myMenuSQLService.selectByName(name).size()>0) {
					lastName++;
					name = mContext.getString(R.string.name) +lastName;
				}else{
					break;
				}
			}
			lastName++;
			
		}
		
		mySetupData.saveInt("lastname", lastName);
		return name;
	}

	public static String getimagebyId(byte[] buf, Context mContext) {
		String onlyid = OnlyIdService.bytesToHexString(buf);
		
		return getimagebyId(onlyid, mContext);
	}

	/**
	 * Returns the stored menu's image value, or null when no menu matches the id.
	 */
	public static String getimagebyId(String onlyid, Context mContext) {
		MenuService myMenuService = new MenuService(mContext);
		MenuBin menuBin = myMenuService.selectByOnlyId(onlyid);
		String name;
		if (menuBin!=null) {
			name = menuBin.getImage();
		}else {
			name = null;
		}
		return name;
	}

	/**
	 * Decodes bytes 4 to 13 as GBK and cuts at the first '.' through minuName. Other lengths
	 * return null, and a missing GBK charset gives empty text.
	 */
	private static String getB2Name(byte[] buffer) {
		String name = null;
		try {
			if (buffer.length == b2Length) {
				byte[] buf = new byte[10];
				for (int i = 0; i < buf.length; i++) {
					buf[i]=buffer[i+4];
				}
				name = new String(buf,"GBK");
				name = minuName(name);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			name = "";
		}
		return name;
	}
	
	
	/**
	 * Reads three 5-byte stage records at offsets 1, 6 and 11, the layout getACDataBin writes, so
	 * the buffer needs at least 16 bytes. A stage is enabled only when hours*60+minutes is above
	 * zero; for example, bytes 1 and 30 give 90 minutes.
	 */
	public static List<DataBin> b3Parse(byte[] buffer) {
		List<DataBin> list = new ArrayList<DataBin>();
		
		for (int j = 0; j < 3; j++) {
			int k=j*5+1;
			// One pass per stage, so three entries come back.
			int i=k+1;
			for (int i2 = k; i2 < i; i2++) {
				DataBin dataBin = new DataBin();
				dataBin.setNumber(MyByte.byteToInt(buffer[k]));
				int minutes = MyByte.byteToInt(buffer[k+1])*60+MyByte.byteToInt(buffer[k+2]);
				if (minutes>0) {
					dataBin.setEnable(1);
				}
				dataBin.setTime(minutes);
				dataBin.setTemp(MyByte.byteToInt(buffer[k+3]));
				// The masks undo getACBuffer's packing: 29 splits back into pressure 1, condition
				// 2 and result 3.
				int flags = MyByte.byteToInt(buffer[k+4]);
				int pressure=flags&0x01;
				int condition=(flags&0x06)>>1;
				int conditionsResults=(flags&0x18)>>3;
				dataBin.setPre(pressure);
				dataBin.setCondition(condition);
				dataBin.setConditionsResults(conditionsResults);
				
				list.add(dataBin);
				
			}
			
		}
		return list;
	}

	private static String getName(byte[] buffer) {

		String name = null;
		try {
			if (buffer == null || buffer.length != b1Length) {
				MyLog.log("getMenuName,b1数据为空或者长度不为19");
			} else {
				byte[] buf = new byte[10];
				for (int i = 17; i < buffer.length; i++) {
					buf[i - 17] = buffer[i];
				}
				name = new String(buf, "GBK");
				name = minuName(name);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			MyLog.log("getMenuName", e);
			name = "";
		}
		return name;
	}
	
	/**
	 * Brings a name to 10 GBK bytes. Longer encodings are cut to their first 10 bytes, and shorter
	 * ones get one '.' per missing byte, which minuName later strips. A 4-byte name gets six dots,
	 * and null is treated as empty, giving ten dots.
	 */
	public static String addName(String name) {
		
		if (name==null) {
			name="";
		}
		try {
			byte[] buf = name.getBytes("GBK");
			int k = 10-buf.length;
			if (buf.length>10) {
				byte[] buffer = new byte[10];
				for (int i = 0; i < buffer.length; i++) {
					buffer[i]=buf[i];
				}
				name =new String(buffer,"GBK");
			}else if(buf.length<10){
				for (int i = 0; i < k; i++) {
					name=name+".";
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			MyLog.log("addName", e);
			e.printStackTrace();
		}
		return name;
	}
	/**
	 * Keeps the text before the first '.', undoing addName's padding; text without a dot comes
	 * back as is.
	 */
	public static String minuName(String name) {
		if (name.indexOf(".")>=0) {
			name = name.substring(0, name.indexOf("."));
		}
		return name;
		
	}

	public static byte[] getAA() {
		byte[] buffer = new byte[1];
		buffer[0] = (byte) 0xAA;
		return buffer;
	}

	/**
	 * Returns null unless the password encodes to exactly four bytes in the platform default
	 * charset; otherwise it sends 0xCA followed by those four bytes.
	 */
	public static byte[] getCAChangePwd(String pwd) {
		byte[] buffer = pwd.getBytes();
		if(buffer.length!=4){
			return null;
		}else{
			byte[] cmdABytes=new byte[5] ;
			cmdABytes[0] = (byte) 0xCA;
			cmdABytes[1] = buffer[0];
			cmdABytes[2] = buffer[1];
			cmdABytes[3] = buffer[2];
			cmdABytes[4] = buffer[3];
			return cmdABytes;
		}
	}

	/**
	 * Sends the current local time: the year as a high byte year/256 and a low byte year%256, then
	 * month 1-12, weekday 0-6 with Sunday as 0, day, hour, minute and second. The weekday comes
	 * before the day.
	 */
	public static byte[] getA2Time() {
		Date date = new Date();
		int year=date.getYear()+1900;
		byte year1=(byte) (year/256);
		byte year2=(byte) (year%256);
		byte month=(byte) (date.getMonth()+1);
		byte day=(byte) (date.getDate());
		byte hour=(byte) (date.getHours());
		byte minute=(byte) (date.getMinutes());
		byte second=(byte) (date.getSeconds());
		byte week=(byte) (date.getDay());
		byte[] buffer = new byte[]{(byte) 0xA2, year1,year2,month,week,day,hour,minute,second};
		return buffer;
	}

	public static byte[] getA8Statue() {
		
		byte[] a8Bytes=new byte[1] ;
		a8Bytes[0] = (byte) 0xA8;
		
		return a8Bytes;
	}

	/**
	 * Each value keeps only its low 8 bits, so a value of 300 is sent as 44.
	 */
	public static byte[] getADData(int num, int hour, int minute, int temp) {
		byte[] dataBytes=new byte[5] ;
		dataBytes[0] = (byte) 0xAD;
		dataBytes[1] = (byte) num;
		dataBytes[2] = (byte) hour;
		dataBytes[3] = (byte) minute;
		dataBytes[4] = (byte) temp;
		
		return dataBytes;
		
	}

	
	/**
	 * Builds a text command of the form AT+UPURL=url/,binname, encoded with the platform default
	 * charset.
	 */
	public static byte[] getUpgrade(String url,String binname) {
		
		String k="AT+UPURL="+url+"/,"+binname;
		return k.getBytes();
		
	}

}
