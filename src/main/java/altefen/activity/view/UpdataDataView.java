/*
 * Drives the edit screen for one program step whose data lives in the static db. The constructor
 * reads the step number and the neighbouring-step flags from the launching intent, loads the time
 * and temperature limits, binds the views, sets their fonts and fills them from db. A background
 * thread waits for the minute layout to get a height, then hands off to the handler, which builds
 * the hour, minute and temperature wheels and only then attaches their listeners. Wheel and switch
 * changes update the hour, minute and temp fields. confirm checks them, writes time and
 * temperature to db and finishes with RESULT_OK, while cancel restores the step's original time.
 */
package altefen.activity.view;

import android.os.SystemClock;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;
import altefen.bin.DataBin;
import altefen.bin.DataRangeBin;
import altefen.help.ConditionHelp;
import altefen.help.ConditionTitleHelp;
import altefen.help.RadioSlideHelp;
import altefen.help.TimeHelp;
import altefen.listener.OnChangedListener;
import altefen.service.AlertDialogService;
import altefen.service.DataRangeService;
import altefen.service.FontService;
import altefen.view.RadioSlide;
import altefen.view.wheel.OnWheelChangedListener;
import altefen.view.wheel.WheelView;
import altefen.view.wheel.wheelSerice;

public class UpdataDataView {
	private TextView title_TextView;
	private TextView pre_TextView;
	private TextView condition_TextView;
	private TextView msg_textView;
	private Button confirm_Button;
	private Button cancel_Button;
	private TextView note_TextView;// 注释
	private FontService fontService;
	private WheelView temp_WheelView;
	private int temp;
	private WheelView hour_WheelView;
	private int hour;
	private WheelView minute_WheelView;
	private int minute;
	private Activity activity;
	private int number; // 条目的步骤号
	private int lastPre = 0;// 上一个步骤是否有预压
	private int nextZero = 0;// 步骤号：下一个步骤是否为0
	private int time;
	private int minTime;
	private int maxTime;
	private int minTemp;
	private int maxTemp;
	private RadioSlide pre_RadioSlide;
	private LinearLayout pressure_linearLayout;
	private LinearLayout hour_Layout;
	private LinearLayout minute_Layout;
	private LinearLayout temp_Layout;
	private ImageView condition_imageView;
	private int lasthour = 0;
	private int oldtime = 0;
	/**
	 * A Handler built without a Looper binds to the thread that constructs this object, so the
	 * wheels are created there and not on the polling thread. The wheels are built before
	 * initListener because the listeners touch all three.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InitWheel:
				addHourWheel();
				addMinuteWheel();
				addTempWheel();
				initListener();
				break;
			}
		}
	};

	/**
	 * Order matters here: initData sets time, hour and temp before anything reads them, initView
	 * binds the views that initFont and showData use, initService creates the FontService that
	 * initFont needs, and the wheel thread starts last.
	 */
	public UpdataDataView(Activity activity) {
		this.activity = activity;
		initData();
		initView();
		initService();
		initFont();
		showData();
		initWheelThread();
	}

	private void initWheelThread() {
		// Waits until the layout has been measured before building the wheels
		new Thread() {

			@Override
			public void run() {
				int height = 0;
				// Wheel row counts come from layout heights, which stay 0 until the first layout
				// pass, so the thread checks every 10 ms until the height is set.
				while (height == 0) {
					SystemClock.sleep(10);
					height = minute_Layout.getHeight();
				}
				handler.sendEmptyMessage(InitWheel);
				super.run();
			}

		}.start();
	}

	private final int InitWheel = 4;

	private void initListener() {

		// 加上预压
		pre_RadioSlide.SetOnChangedListener("", new OnChangedListener() {

			@Override
			public void OnChanged(String strName, boolean CheckState) {
				// setPre receives the boolean, while showData reads getPre() back as an int and
				// treats only 1 as on.
				db.setPre(CheckState);
				preRadioChanged(CheckState);
				if (CheckState) {
					AlertDialogService.getMsg(activity, R.string.temphigh)
							.show();
				}
			}
		});
		hour_WheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				hour = newValue;
				// The minute list is rebuilt only when the hour crosses between zero and non-zero,
				// for example 0 to 1 or 2 to 0; a move from 1 to 2 keeps the list. The flags 4 and
				// 5 match the ones addMinuteWheel picks for the same cases.
				if ((lasthour == 0 && hour > 0) || (lasthour > 0 && hour == 0)) {

					if (hour == 0) {
						setMinuteData(4);
					} else {
						setMinuteData(5);
					}

				}
				// The clamp runs after the minute list may have changed, and lasthour is stored
				// afterwards so the next change compares against this hour.
				listenerTime();
				lasthour = hour;
			}

		});
		minute_WheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel reports a position; minute keeps the value stored at that position in
				// the adapter.
				minute = minute_WheelView.getAdapter().getItems()[newValue];
				listenerTime();
			}
		});
		temp_WheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				temp = temp_WheelView.getAdapter().getItems()[newValue];
			}
		});
	}

	/**
	 * Combines hour and minute with TimeHelp.getTime and moves the wheels to the nearest limit
	 * when the result lies outside minTime..maxTime; times inside the range are left unchanged.
	 */
	private void listenerTime() {
		int nowTime = TimeHelp.getTime(hour, minute);
		if (nowTime > maxTime) {
			setTime(maxTime);
		} else if (nowTime < minTime) {
			setTime(minTime);
		}

	}

	/**
	 * The hour and minute split from the combined time are passed straight to the wheels as item
	 * positions.
	 */
	private void setTime(int time) {
		int hour = TimeHelp.getHour(time);
		int minute = TimeHelp.getMinute(time);
		hour_WheelView.setCurrentItem(hour);
		minute_WheelView.setCurrentItem(minute);
	}

	private void showData() {
		if (db != null) {
			String str = activity.getString(R.string.step) + " " + number;
			title_TextView.setText(str);
			// 设置预压
			if (db.getPre() == 1) {
				pre_RadioSlide.setChecked(true);
			} else {
				pre_RadioSlide.setChecked(false);
			}
			// 设置图片
			setCondition(db.getCondition(),
					db.getConditionsResults());
			setNot(db.getHelp());
			// These values are read again from db, so they include the default of 5 that initData
			// may have written.
			time = db.getTime();
			temp = db.getTemp();
			setMsg(db.getMsg());
		}
	}

	/**
	 * Static step record that the caller must set before building this view. initData and showData
	 * skip their db work while it is null, but setMsg, setNot, setCondition, cancel and confirm
	 * dereference it.
	 */
	public static DataBin db;

	/**
	 * Shows the text and stores it in db, with null turned into an empty string in both places.
	 */
	public void setMsg(String str) {
		if (str != null && !str.equals("")) {
			msg_textView.setText(str);
			db.setMsg(str);
		} else {
			msg_textView.setText("");
			db.setMsg("");
		}
	}

	public void setNot(String help) {
		if (help != null && !help.equals("")) {
			note_TextView.setText(help);
			db.setHelp(help);
		} else {
			note_TextView.setText("");
			db.setHelp("");
		}
	}

	private void initFont() {
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(pre_TextView);
		fontService.setTypeface(condition_TextView);
		fontService.setTypeface(note_TextView);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(confirm_Button);
		fontService.setTypeface(msg_textView);
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	private void initData() {
		// The step number defaults to -1 when the intent lacks it, and lastPre feeds the
		// temperature check in confirm.
		number = activity.getIntent().getIntExtra("number", -1);
		lastPre = activity.getIntent().getIntExtra("preStepPre", 0);
		nextZero = activity.getIntent().getIntExtra("nextStepZero", 0);
		// The limits come from range record 21. maxTime and minTime bound both the hour wheel and
		// the clamp in listenerTime.
		DataRangeBin drb = DataRangeService.selectByNumber(21);
		maxTemp = drb.getMaxTemp();
		minTemp = drb.getMinTemp();
		maxTime = drb.getMaxTime();
		minTime = drb.getMinTime();
		if (db != null) {
			temp = db.getTemp();
			// oldtime keeps the stored time from before the zero-to-5 default below, so cancel can
			// put it back.
			oldtime = db.getTime();
			if (db.getTime() == 0) {
				db.setTime(5);
			}
			time = db.getTime();
			hour = TimeHelp.getHour(time);
			minute = TimeHelp.getMinute(time);
		}
	}

	private void initView() {
		msg_textView = (TextView) activity.findViewById(R.id.msg_textView);
		pressure_linearLayout = (LinearLayout) activity
				.findViewById(R.id.pressure_linearLayout);
		hour_Layout = (LinearLayout) activity
				.findViewById(R.id.hour_linearLayout);
		minute_Layout = (LinearLayout) activity
				.findViewById(R.id.minute_linearLayout);
		temp_Layout = (LinearLayout) activity
				.findViewById(R.id.temp_linearLayout);
		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		pre_TextView = (TextView) activity.findViewById(R.id.pre_textView);
		condition_TextView = (TextView) activity
				.findViewById(R.id.cndition_textView);
		note_TextView = (TextView) activity.findViewById(R.id.note_textView);
		cancel_Button = (Button) activity.findViewById(R.id.cancel_button);
		confirm_Button = (Button) activity.findViewById(R.id.confirm_button);
		condition_imageView = (ImageView) activity
				.findViewById(R.id.condition_imageView);
		addRadioSlide();
	}

	private void addRadioSlide() {
		pre_RadioSlide = RadioSlideHelp.getBin(activity, 2);
		pressure_linearLayout.addView(pre_RadioSlide);
	}

	private void addMinuteWheel() {
		int minute = TimeHelp.getMinute(time);
		// The flag follows the same rule as the hour listener: 4 while the hour is 0, otherwise 5.
		// The row count is height / wheelTextSize, so a 350-pixel layout gives 50 rows.
		int hashour = 5;
		if (hour == 0) {
			hashour = 4;
		}
		int length = minute_Layout.getHeight();
		int size = length / wheelTextSize;
		minute_WheelView = wheelSerice.getBinIntList(activity, minute, hashour,
				activity.getString(R.string.minute3), size);
		minute_Layout.addView(minute_WheelView);
	}

	int wheelTextSize = 7;

	private void addTempWheel() {
		int size = temp_Layout.getHeight() / wheelTextSize;
		temp_WheelView = wheelSerice.getBinIntList(activity, temp, 0,
				activity.getString(R.string.temp3), size);
		temp_Layout.addView(temp_WheelView);
	}

	private void setTempData(int hashour) {
		// After the list is replaced, the value at the current position can differ, so temp is
		// read back from the adapter.
		wheelSerice.updateDataList(temp_WheelView, temp, hashour);
		temp = temp_WheelView.getAdapter().getItems()[temp_WheelView.getCurrentItem()];
	}

	private void setMinuteData(int hashour) {
		wheelSerice.updateDataList(minute_WheelView, minute, hashour);
		minute = minute_WheelView.getAdapter().getItems()[minute_WheelView.getCurrentItem()];
	}

	private void addHourWheel() {
		int maxHour = TimeHelp.getHour(maxTime);
		int minHour = TimeHelp.getHour(minTime);
		int hour = TimeHelp.getHour(time);
		// lasthour is seeded so that the first hour change is compared with the starting hour and
		// not with 0.
		lasthour = hour;
		int size = hour_Layout.getHeight() / wheelTextSize;
		hour_WheelView = wheelSerice.getBinInt(activity, maxHour, minHour,
				hour, activity.getString(R.string.hour3), size);
		hour_Layout.addView(hour_WheelView);
	}

	public void setCondition(int condition, int conditionR) {
		db.setCondition(condition);
		db.setConditionsResults(conditionR);
		condition_TextView.setText(ConditionTitleHelp.getString(condition));
		condition_imageView.setImageResource(ConditionHelp
				.getImage(conditionR));
	}

	public String getHelp() {
		String str = db.getHelp();
		return str;
	}

	public void cancel() {
		// Undoes the zero-to-5 default that initData may have written into the shared db.
		db.setTime(oldtime);
	}

	public void confirm() {
		// Zero passes this check, but any other value below 30 is rejected with the range message.
		if (temp < 30 && temp != 0) {
			ToastNew.makeText(
					activity,
					activity.getString(R.string.temperatureRange) + "30-160",
					1).show();
			return;
		}
		// A zero temperature is refused when this step or the previous one has pre set.
		if ((lastPre == 1 || pre_RadioSlide.isChecked()) && temp == 0) {
			AlertDialogService.getMsg(activity, R.string.canttempzero).show();
			return;
		}
		int time = TimeHelp.getTime(hour, minute);

		// Each failed check returns before anything is written to db. A time above 180 is refused
		// only when the temperature is also 150 or more.
		if (time > 720) {
			ToastNew.makeText(activity,
					activity.getString(R.string.timeoutrange1),
					1).show();
			return;
		}
		if (time > 180) {
			if (temp >= 150) {
				AlertDialogService.getMsg(activity,
						activity.getString(R.string.morethan3hour)).show();
				return;
			}
		}
		// From here on db holds the new values, even when the dialog path below is taken.
		db.setTime(time);
		db.setTemp(temp);

		// This is true for a negative time, or for a zero time with a non-zero temperature. For
		// example, 0 and 100 open the dialog, while 0 and 0 fall through to the enabled path.
		if (time <= 0 && (time != 0 || temp != 0)) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			final View v = inflater.inflate(R.layout.alert_msg, null);
			TextView tv = (TextView) v.findViewById(R.id.textView);
			Button b = (Button) v.findViewById(R.id.confirm_button);
			fontService.setTypeface(tv);
			fontService.setTypeface(b);
			tv.setText(R.string.notimeinstep);
			final Dialog d = AlertDialogService.getDialog(activity);
			d.setContentView(v);
			d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (d != null && d.isShowing()) {
						// The dialog's button disables the step before the activity finishes with
						// RESULT_OK.
						db.setEnable(false);

						activity.setResult(Activity.RESULT_OK);
						activity.finish();
						d.dismiss();
					}
				}
			});
			d.show();
			return;
		}
		db.setEnable(true);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	public String getMsg() {
		return db.getMsg();
	}

	public Activity getActvity() {
		return activity;
	}

	private void preRadioChanged(boolean b) {
		// The flag is 1 when pre is on and 0 when it is off, and it goes straight to
		// wheelSerice.updateDataList.
		if (b) {
			setTempData(1);
		} else {
			setTempData(0);
		}
	}
}
