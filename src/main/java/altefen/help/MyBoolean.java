/*
 * Converts between int flags and booleans: only 1 reads as true, and true is written as 1, false
 * as 0.
 */
package altefen.help;

public class MyBoolean {

	public static boolean int2boolean(int key){
		return key == 1;
	}
	
	public static int boolean2int(boolean key){
		if (key){
			return 1;
		}
		return 0;
	}
}
