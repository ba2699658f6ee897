/*
 * Reads the hour and minute picked in the view and passes them back to that view's confirm.
 */
package altefen.service;

import android.content.Context;

import altefen.activity.view.TimerTimeView;

public class TimerTimeService {

	private Context context;
	private TimerTimeView v;

	public TimerTimeService(Context c, TimerTimeView view) {
		this.v = view;
		this.context = c;
	}

	public void confirm() {
		int hour = v.getHour();
		int minute = v.getMinute();
		v.confirm(hour, minute);
	}

}
