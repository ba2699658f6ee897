/*
 * Converts between a total-minutes int and its hour and minute parts, and formats them as two
 * Add0Help.add0 strings joined by a colon; getTime(10,5) gives 605, which getHour and getMinute
 * split back into 10 and 5.
 */
package altefen.help;

public class TimeHelp {
	public static int getHour(int time){
		return time/60;
	}
	public static int getMinute(int time){
		return time%60;
	}
	public static int getTime(int hour,int minute){
    	return hour*60+minute;
    }
	public static String getString(int time){
		String h=Add0Help.add0(getHour(time));
		String m=Add0Help.add0(getMinute(time));
		return h+":"+m;
	}
	public static String getString(int hour,int minute){
		String h=Add0Help.add0(hour);
		String m=Add0Help.add0(minute);
		return h+":"+m;
	}
}
