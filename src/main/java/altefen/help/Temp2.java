/*
 * Offers the same methods and array lengths as Temp, each returning a new array per call. getB1(),
 * getB2 and the four B4 methods return the same bytes as their Temp counterparts. getB1(int)
 * differs from Temp's at several positions between index 2 and 13, and getB1_2 differs only at
 * index 14.
 */
package altefen.help;

public class Temp2 {
	public static byte[] getB1(){
		byte[] res={ -79, 0,1,3,8,9,6,7,12,11,11,11,11,10,0,0,0x0e,(byte) 0xc7,(byte) 0xe0,(byte) 0xc0,(byte) 0xb1,(byte) 0xbd,(byte) 0xb7,(byte) 0xb3,(byte) 0xb4,(byte) 0xc8,(byte) 0xe2 };
		return res;
	}
	public static byte[] getB1(int count){
		// The count is cast to a byte at index 1, so values above 127 wrap; for example, 128
		// becomes -128.
		byte[] res={-79,(byte)count,0,3,12,40,0,0,0,0,10,40,0,0,0,0x0e,0,(byte) 0xc7,(byte) 0xe0,(byte) 0xc0,(byte) 0xb1,(byte) 0xbd,(byte) 0xb7,(byte) 0xb3,(byte) 0xb4,(byte) 0xc8,(byte) 0xe2 };
		return res;
	}
	public static byte[] getB1_2(){
		byte[] res={ -79, 2,1,3,8,9,6,7,12,11,11,11,11,10,(byte)(-64),0x0e,0,(byte) 0xc7,(byte) 0xe0,(byte) 0xc0,(byte) 0xb1,(byte) 0xbd,(byte) 0xb7,(byte) 0xb3,(byte) 0xb4,(byte) 0xc8,(byte) 0xe2 };
		return res;
	}
	public static byte[] getB2(){
		byte[] res={ -78, 14,00,01, (byte) 0xc7,(byte) 0xe0,(byte) 0xc0,(byte) 0xb1,(byte) 0xbd,(byte) 0xb7,(byte) 0xb3,(byte) 0xb4,(byte) 0xc8,(byte) 0xe2 };
		return res;
	}
	public static byte[] getB4AC(){
		byte[] res={ -76, -84 };
		return res;
	}
	public static byte[] getB4A9(){
		byte[] res={ -76, -87 };
		return res;
	}
	public static byte[] getB4AA(){
		byte[] res={ -76, -86 };
		return res;
	}
	public static byte[] getB4CA(){
		byte[] res={ -76, -54 };
		return res;
	}
	
}
