/*
 * Works out how many time units have passed since a status record's end time, and clamps results
 * outside the expected range to 0.
 */
package altefen.service;

import altefen.bin.StatusBin;
import altefen.help.TimeHelp;

import java.util.Date;

public class TimeService {
	private static Date date;

	public static int getEndTime(StatusBin sb) {
		int endHour = sb.getEndHour();
		int endMinute = sb.getEndMinute();
		int endTime = TimeHelp.getTime(endHour, endMinute);

		int time;
		if (endMinute > 59) {
			time = 0;
		} else {
			date = new Date();
			int hour = sb.getHour();
			int minute = sb.getMinute();
			int nowTime = TimeHelp.getTime(hour, minute);
			// For example, nowTime 700 and endTime 660 give 40, and a negative difference or one
			// of 1440 or more gives 0.
			time = nowTime - endTime;
			if (time < 0 || time >= 1440)
				time = 0;
		}
		return time;
	}

	private static void initDate() {
		if (date == null) {
			date = new Date();
		}
	}
}
