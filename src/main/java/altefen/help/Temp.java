/*
 * Supplies fixed byte sequences as new arrays built from literals on every call, so a caller may
 * change a returned array without affecting later calls. The B1 arrays hold 27 bytes starting with
 * -79, getB2 holds 14 bytes starting with -78, and the four B4 methods return two-byte arrays
 * starting with -76.
 */
package altefen.help;

public class Temp {
	public static byte[] getB1(){
		byte[] res={ -79, 0,1,3,8,9,6,7,12,11,11,11,11,10,0,0,0x0e,(byte) 0xc7,(byte) 0xe0,(byte) 0xc0,(byte) 0xb1,(byte) 0xbd,(byte) 0xb7,(byte) 0xb3,(byte) 0xb4,(byte) 0xc8,(byte) 0xe2 };
		return res;
	}
	/**
	 * The count is narrowed with a byte cast, so 200 is stored as -56.
	 */
	public static byte[] getB1(int count){
		byte[] res={-79,(byte)count,1,3,8,9,6,7,12,11,11,11,11,10,0,0x0e,0,(byte) 0xc7,(byte) 0xe0,(byte) 0xc0,(byte) 0xb1,(byte) 0xbd,(byte) 0xb7,(byte) 0xb3,(byte) 0xb4,(byte) 0xc8,(byte) 0xe2 };
		return res;
	}
	public static byte[] getB1_2(){
		byte[] res={ -79, 2,1,3,8,9,6,7,12,11,11,11,11,10,0,0x0e,0,(byte) 0xc7,(byte) 0xe0,(byte) 0xc0,(byte) 0xb1,(byte) 0xbd,(byte) 0xb7,(byte) 0xb3,(byte) 0xb4,(byte) 0xc8,(byte) 0xe2 };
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
