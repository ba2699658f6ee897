/*
 * Pads 0 to 9 to two characters, so 7 becomes "07"; 10 and negative numbers come back unchanged.
 */
package altefen.help;

public class Add0Help {
	public static String add0(int hour){
		String hourstring;
		if (hour <= 9 && hour >= 0){
			hourstring = "0"+hour;
		}else{
			hourstring = hour+"";
		}
		return hourstring;
	}
}
