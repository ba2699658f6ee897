/*
 * Shows an hour and minute picker. Once the hour container has a measured height, a background
 * thread posts InitWheel, and the handler builds two wheels sized from that height, adds them and
 * attaches listeners. The listeners copy the selected values into hour and minute. Callers read
 * those with getHour and getMinute and pass them to confirm, which returns them to the calling
 * activity.
 */
package altefen.activity.view;

import android.os.SystemClock;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.service.FontService;
import altefen.view.wheel.OnWheelChangedListener;
import altefen.view.wheel.WheelView;
import altefen.view.wheel.wheelSerice;

public class TimerTimeView {
	private WheelView hour_WheelView, minute_WheelView;
	private LinearLayout hour_LinearLayout, minute_LinearLayout;
	private Button cancel_Button, confirm_Button;
	private TextView title_TextView;
	private Activity activity;
	private FontService fontService;
	/**
	 * The defaults are the same numbers given to the wheel builders (1 and 5), so the getters hold
	 * those values until the user scrolls.
	 */
	private int hour = 1, minute = 5;
	private final int InitWheel = 4;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InitWheel:
				addHour();
				addMinute();
				initListener();
				break;
			}
		}
	};
	/**
	 * Divisor of the container height used as the wheel size argument; for example, a 350-pixel
	 * container gives 350 / 7 = 50 with integer division.
	 */
	private int wheelTextSize = 7;

	public TimerTimeView(Activity activity) {
		super();
		this.activity = activity;
		initView();
		initService();
		initFont();
		initWheelViewThread();
	}
	private void initWheelViewThread() {
		// Polls every 10 ms because wheels built before layout would get a size argument of 0 / 7
		// = 0.
		new Thread(){	public void run() {
			super.run();
			// wait until the layout has been measured
			while (hour_LinearLayout.getHeight()==0) {
				SystemClock.sleep(10);
			}
			handler.sendEmptyMessage(InitWheel);
		};}.start();
	}

	/**
	 * Must run after addHour and addMinute, since both listeners attach to the wheels they create;
	 * newValue is stored as given.
	 */
	private void initListener() {
		hour_WheelView
				.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						hour = newValue;
					}
				});

		minute_WheelView
				.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						minute = newValue;
					}
				});
	}

	private void initFont() {
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(confirm_Button);
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	private void initView() {
		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		cancel_Button = (Button) activity.findViewById(R.id.cancel_button);
		confirm_Button = (Button) activity.findViewById(R.id.confirm_button);
		hour_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.hour_linearLayout);
		minute_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.minute_linearLayout);
		hour_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.hour_linearLayout);
		minute_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.minute_linearLayout);
	}

	/**
	 * The minute wheel goes up to 59 with two-digit labels such as 05 and no suffix text.
	 */
	private void addMinute() {
		minute_WheelView = wheelSerice.getBinIntFormat(activity, 59, 0, 5, "",
				minute_LinearLayout.getHeight() / wheelTextSize, "%02d");
		minute_LinearLayout.addView(minute_WheelView);
	}

	/**
	 * The hour wheel goes up to 23 in the same two-digit format, with the point string as its
	 * label.
	 */
	private void addHour() {
		hour_WheelView = wheelSerice.getBinIntFormat(activity, 23, 0, 1,
				activity.getString(R.string.point), hour_LinearLayout.getHeight() / wheelTextSize,
				"%02d");
		hour_LinearLayout.addView(hour_WheelView);
	}

	public int getMinute() {
		return minute;
	}

	public int getHour() {
		return hour;
	}

	/**
	 * Returns RESULT_OK with the values in the "hour" and "minute" extras, then closes. It sends
	 * its arguments rather than the fields, so the caller decides what goes back.
	 */
	public void confirm(int hour, int minute) {
		Intent in = new Intent();
		in.putExtra("hour", hour);
		in.putExtra("minute", minute);
		activity.setResult(Activity.RESULT_OK, in);
		activity.finish();
	}

}
