/*
 * Static values shared by the connection classes, set and read directly without accessors.
 */
package altefen.connect;

public class SoftwareBin {
	public static int wifiOrBuletooth = 0;
	
	public static PhoneBin mPoneBin;
	
	public static byte TypeData;// 数据类型 
	public static byte encryptCode; //加密码 
}
