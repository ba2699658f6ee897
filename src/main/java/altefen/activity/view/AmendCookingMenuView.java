/*
 * Turns the host activity's layout into an editor for changing the time and temperature of a
 * cooking program that is already running. The constructor reads the "type" extra, loads that
 * type's range record and shifts the time limits by the minutes already worked. It then shows or
 * hides the pre-heat and kw sections. Wheels are built only after the hour layout has a measured
 * height: a worker thread polls for it and posts a message, and the handler builds the wheels and
 * then attaches their listeners. Confirm checks the chosen values, writes a protocol packet over
 * the wifi connection and closes the activity.
 */
package altefen.activity.view;

import android.os.SystemClock;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.DataRangeBin;
import altefen.bin.MenuBin;
import altefen.help.SystemButtonTypeHelp;
import altefen.help.TimeHelp;
import altefen.service.AlertDialogService;
import altefen.service.Altefen2Service;
import altefen.service.DataProtocolService;
import altefen.service.DataRangeService;
import altefen.service.DiyService;
import altefen.service.FontService;
import altefen.service.NineService;
import altefen.service.WifiConnectService;
import altefen.view.wheel.OnWheelChangedListener;
import altefen.view.wheel.WheelView;
import altefen.view.wheel.wheelSerice;

public class AmendCookingMenuView {

	private Activity activity;
	private int type;// 烹饪类型
	private DataRangeBin dataRangeBin;
	private int havePre;// 是否预加热

	private LinearLayout kw_all_linearLayout;
	private ImageView kw_line_ImageView;
	private LinearLayout button_linearLayout;

	private ImageView pre_line_ImageView;
	private LinearLayout pre_all_LinearLayout;
	private LinearLayout pressure_LinearLayout;
	private LinearLayout kw_LinearLayout;

	private LinearLayout hour_Layout, minute_Layout;
	private WheelView hour_WheelView, minute_WheelView;
	private LinearLayout temp_Layout;
	private WheelView temp_WheelView;

	private TextView title_TextView;
	private TextView pre_TextView, kw_TextView;
	private Button cancel_Button, confirm_Button;

	private FontService fontService;

	/**
	 * 用于获取选择的时间和温度
	 */
	private int hour, minute, temp, time;
	private int maxHour, minHour, maxMinute, minMinute, maxTemp, minTemp,
			maxTime, minTime;
	/**
	 * 当前选择的时、分和温度
	 */
	private int nowHour, nowMinute, nowTemp;
	/**
	 * 判断是否修改时间和温度
	 */
	private int tunableTime, tunableTemp;
	private int stepTemp, stepTime;

	private final int InitWheelView = 3;

	/**
	 * The call order matters: every later step reads the views found by initView. initPreKw needs
	 * the type, havePre and dataRangeBin set by initData, and initFont needs the FontService
	 * created by initService.
	 */
	public AmendCookingMenuView(Activity activity) {
		this.activity = activity;
		initView();
		initData();
		initService();
		initFont();
		initPreKw();
		initWheelViewThread();
	}

	private void initPreKw() {

		title_TextView.setText(SystemButtonTypeHelp.getString(type));
		havePre();
		haveKw();
		haveKwAndKw();
	}

	// 等待布局测量完成后再创建滚轴
	private void initWheelViewThread() {
		// Wheel row counts are the layout height divided by wheelTextSize, so building them before
		// layout would give zero rows. The thread checks the height every 10 ms and then hands
		// control back through messageHandler, which runs on the looper of the thread that built
		// this object.
		new Thread() {

			@Override
			public void run() {
				int height = hour_Layout.getHeight();
				while (height == 0) {
					SystemClock.sleep(10);
					height = hour_Layout.getHeight();
				}
				messageHandler.sendEmptyMessage(InitWheelView);
				super.run();
			}

		}.start();
	}

	/**
	 * Called only from the handler, after showData has created all three wheels; before that the
	 * wheel fields are null.
	 */
	private void initListener() {
		hour_WheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Both values are rebuilt from the wheel indexes, then the time is clamped and the
				// minute range is recomputed for the newly chosen hour.
				nowHour = minHour + newValue;
				nowMinute = minMinute + minute_WheelView.getCurrentItem();
				listenerTime();
				listenerTimeHour();
			}
		});

		minute_WheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				nowMinute = minMinute + newValue;
				nowHour = minHour + hour_WheelView.getCurrentItem();
				listenerTime();
			}
		});

		temp_WheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// For these types the wheel holds an explicit list, so the value is read from the
				// adapter. Otherwise it is computed from the step, with the step floored at 1; for
				// example, min 120, step 5 and index 3 give 135.
				if (type >= 14) {
					nowTemp = wheel.getAdapter().getItems()[newValue];
				} else {
					nowTemp = minTemp
							+ (stepTemp > 1 ? stepTemp : 1) * newValue;
				}
			}
		});
	}

	/**
	 * Clamps by moving both wheels to the boundary time instead of rejecting the choice.
	 */
	private void listenerTime() {
		int nowTime = TimeHelp.getTime(nowHour, nowMinute);
		if (nowTime > maxTime) {
			setTime(maxTime);
		} else if (nowTime < minTime) {
			setTime(minTime);
		}
	}

	private void listenerTimeHour() {
		// 获取选择器设置时间
		int nowTime = TimeHelp.getTime(nowHour, nowMinute);
		if (nowTime > maxTime) {
			setTime(maxTime);
		} else if (nowTime < minTime) {
			setTime(minTime);
		}
		// The minute range depends on whether the hour is a boundary hour. For min 35 and max 130
		// minutes: hour 0 allows 35..59, hour 2 allows 0..10 and hour 1 allows 0..59. When both
		// limits fall in the same hour, both minute bounds apply.
		if (nowHour == (maxTime / 60)) {
			if (nowHour == (minTime / 60)) {
				int max = maxTime % 60;
				int min = minTime % 60;
				setMinuteData1(max, min);
			} else {
				int max = maxTime % 60;
				setMinuteData1(max, 0);
			}
		} else {
			if (nowHour == (minTime / 60)) {
				int min = minTime % 60;
				setMinuteData1(59, min);
			} else {
				setMinuteData1(59, 0);
			}

		}

	}

	/**
	 * If the time is not tunable, the range collapses to the current minute at index 0. Otherwise
	 * nowMinute is clamped into [min, max] and the wheel index is its offset from min.
	 */
	private void setMinuteData1(int max, int min) {

		if (tunableTime == 0) {
			maxMinute = nowMinute;
			minMinute = nowMinute;
			minute = 0;
		} else {
			maxMinute = max;
			minMinute = min;
			if (nowMinute < minMinute) {
				nowMinute = minMinute;
			}
			if (nowMinute > maxMinute) {
				nowMinute = maxMinute;
			}
			minute = nowMinute - minMinute;
		}
		updateNowMinute();
		wheelSerice.updateData(minute_WheelView, minute, minMinute, maxMinute);
	}

	/**
	 * Wheel positions are offsets from minHour and minMinute, not absolute values.
	 */
	private void setTime(int time) {
		int hour = TimeHelp.getHour(time);
		int minute = TimeHelp.getMinute(time);
		hour_WheelView.setCurrentItem(hour - minHour);
		minute_WheelView.setCurrentItem(minute - minMinute);
	}

	/**
	 * Uses the pre-heat set of ranges when b is true and the normal set otherwise, and passes the
	 * matching 1/0 flag to setTempData. The minute limits that depend on the hour are applied
	 * last.
	 */
	private void preRadioChanged(boolean b) {
		if (b) {
			setTimeTemp(dataRangeBin.getPreTime(),
					dataRangeBin.getPreMaxTime(), dataRangeBin.getPreMinTime(),
					dataRangeBin.getPreTemp(), dataRangeBin.getPreMaxTemp(),
					dataRangeBin.getPreMinTemp(),
					dataRangeBin.getPreTunableTime(),
					dataRangeBin.getPreTunableTemp());
			setTempData(1);
		} else {
			setTimeTemp(dataRangeBin.getTime(), dataRangeBin.getMaxTime(),
					dataRangeBin.getMinTime(), dataRangeBin.getTemp(),
					dataRangeBin.getMaxTemp(), dataRangeBin.getMinTemp(),
					dataRangeBin.getTunableTime(), dataRangeBin.getTunableTemp());
			setTempData(0);
		}
		setHourData();
		setMinuteData();
		listenerTimeHour();
	}

	private void showData() {
		addHourWheel();
		addMinuteWheel();
		addTempWheel();
		listenerTimeHour();
	}

	private void haveKwAndKw() {
		// The button row is hidden only when the kw section and the pre-heat section are both
		// absent.
		if (dataRangeBin.isHaveKW() == false && havePre == 0) {
			button_linearLayout.setVisibility(View.GONE);
		}
	}

	private void haveKw() {
		if (dataRangeBin.isHaveKW() == true) {

			kw_all_linearLayout.setVisibility(View.VISIBLE);
			kw_line_ImageView.setVisibility(View.VISIBLE);
		} else {
			kw_all_linearLayout.setVisibility(View.GONE);
			kw_line_ImageView.setVisibility(View.GONE);
			// Because haveKw runs after havePre, this weight of 6 replaces the weight havePre
			// chose whenever there is no kw section.
			button_linearLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 6));
		}
	}

	private void havePre() {
		if (havePre == 0) {
			pre_line_ImageView.setVisibility(View.GONE);
			pre_all_LinearLayout.setVisibility(View.GONE);
			button_linearLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 6));
		} else {
			pre_line_ImageView.setVisibility(View.VISIBLE);
			pre_all_LinearLayout.setVisibility(View.VISIBLE);
			button_linearLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 3));
		}
	}

	/**
	 * The range limits are reduced by the minutes already worked and floored at 5. For example,
	 * min 10, max 120 and 30 worked give min 5 (from -20) and max 90.
	 */
	private void initData() {
		type = activity.getIntent()
				.getIntExtra("type", 0);
		dataRangeBin = DataRangeService.selectByNumber(type);
		// Total minutes already worked, reused by the three-hour check on confirm.
		timeworked = Altefen2Service.sb.getWorkedHours() * 60
				+ Altefen2Service.sb.getWorkedMinutes();
		int mintime = dataRangeBin.getMinTime() - timeworked;
		int maxtime = dataRangeBin.getMaxTime() - timeworked;
		int workHourMinutes = Altefen2Service.sb.getWorkHour() * 60;
		setTimeTemp(workHourMinutes
				+ Altefen2Service.sb.getWorkMinute(), maxtime > 5 ? maxtime:5, mintime > 5 ? mintime:5,
				Altefen2Service.sb.getTemp(), dataRangeBin.getMaxTemp(),
				dataRangeBin.getMinTemp(), dataRangeBin.getTunableTime(),
				dataRangeBin.getTunableTemp());

	}

	/**
	 * havePre is re-read from the running program on every call. The minute bounds set here are
	 * recomputed by addMinuteWheel and listenerTimeHour before the wheels use them.
	 */
	private void setTimeTemp(int newTime, int newMaxTime, int newMinTime,
			int newTemp, int newMaxTemp, int newMinTemp, int newTunableTime,
			int newTunableTemp) {
		havePre = Altefen2Service.sb.getPre();
		stepTemp = dataRangeBin.getStepTemp();
		stepTime = dataRangeBin.getStepTime();
		time = newTime;
		maxTime = newMaxTime;
		minTime = newMinTime;

		temp = newTemp;
		maxTemp = newMaxTemp;
		minTemp = newMinTemp;

		tunableTemp = newTunableTemp;
		tunableTime = newTunableTime;

		maxHour = TimeHelp.getHour(maxTime);
		minHour = TimeHelp.getHour(minTime);
		maxMinute = TimeHelp.getMinute(minTime);
		minMinute = TimeHelp.getMinute(minTime);

		hour = TimeHelp.getHour(time);
		minute = TimeHelp.getMinute(time);
		// For type 1 without pre-heat, the range record is overridden. A temperature of 100 is
		// locked at 100; any other value becomes adjustable from 120 to 160.
		if (type == 1 && havePre == 0) {
			if (temp == 100) {
				maxTemp = 100;
				minTemp = 100;
				tunableTemp = 0;
			} else {
				maxTemp = 160;
				minTemp = 120;
				tunableTemp = 1;
			}
		}

		// The now* fields are the live selection that the listeners, confirm and getMenu all read.
		nowHour = hour;
		nowMinute = minute;
		nowTemp = temp;
	}

	private void initFont() {
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(pre_TextView);
		fontService.setTypeface(kw_TextView);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(confirm_Button);
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	/**
	 * Minutes already worked; set in initData.
	 */
	int timeworked = 0;

	private void initView() {
		kw_all_linearLayout = (LinearLayout) activity
				.findViewById(R.id.kw_all_linearLayout);
		kw_line_ImageView = (ImageView) activity
				.findViewById(R.id.kw_imageView);
		button_linearLayout = (LinearLayout) activity
				.findViewById(R.id.button_linearLayout);

		pre_line_ImageView = (ImageView) activity
				.findViewById(R.id.pre_imageView);
		pre_all_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.pre_all_linearLayout);
		pressure_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.pressure_linearLayout);
		kw_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.kw_linearLayout);

		hour_Layout = (LinearLayout) activity
				.findViewById(R.id.hour_linearLayout);
		minute_Layout = (LinearLayout) activity
				.findViewById(R.id.minute_linearLayout);
		temp_Layout = (LinearLayout) activity
				.findViewById(R.id.temp_linearLayout);

		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		pre_TextView = (TextView) activity.findViewById(R.id.pre_textView);
		kw_TextView = (TextView) activity.findViewById(R.id.kw_textView);
		cancel_Button = (Button) activity.findViewById(R.id.cancel_button);
		confirm_Button = (Button) activity.findViewById(R.id.confirm_button);
		confirm_Button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Refuses a total of more than 180 minutes (worked plus chosen) at 150 degrees or
				// above. For example, 60 worked plus 2h01 chosen gives 181.
				if ((timeworked + nowHour * 60 + nowMinute > 180)
						&& (nowTemp >= 150)) {
					AlertDialogService
							.getMsg(activity,
									activity.getString(R.string.morethan3hour))
							.show();
				} else {
					// For program numbers up to 14, a kw program below 73 degrees is refused. For
					// higher numbers it is refused only when DiyService reports the current step
					// as the last item. Each return keeps the editor open.
					if (Altefen2Service.sb.getNumber() <= 14) {
						if (Altefen2Service.sb.getKw() == 1
								&& nowTemp < 73) {
							AlertDialogService
									.getMsg(activity,
											activity.getString(R.string.templowlast))
									.show();
							return;
						}
					} else {
						if (Altefen2Service.sb.getKw() == 1
								&& nowTemp < 73
								&& DiyService.isLastItem(Altefen2Service.sb.getStep(), NineService.getBins())) {
							AlertDialogService
									.getMsg(activity,
											activity.getString(R.string.templowlast))
									.show();
							return;
						}
					}
					// The packet carries the running program's number, not the type taken from the
					// intent.
					byte[] buffer = DataProtocolService.getADData(
							Altefen2Service.sb.getNumber(),
							nowHour, nowMinute, nowTemp);
					// 写数据 开始烹饪
					WifiConnectService.mConncetInterface.writeAgreement(buffer);
					finish();
				}
			}
		});
		cancel_Button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	// 设置温度滚轴值
	private void setTempData(int havePre) {

		// Type 10 overrides the step: 3 with pre-heat, 2 without.
		if (type == 10) {
			if (havePre == 1) {
				stepTemp = 3;
			} else {
				stepTemp = 2;
			}
		}
		if (tunableTemp == 0) {
			maxTemp = nowTemp;
			minTemp = nowTemp;
			temp = 0;
		} else {
			// Integer division snaps to the step grid. For example, nowTemp 130, min 120 and step
			// 3 give index 3, and updateNowTemp then sets nowTemp to 129.
			temp = (nowTemp - minTemp) / stepTemp;
		}
		updateNowTemp();

		if (type >= 14) {
			if (havePre == 1) {

			} else if (nowTemp >= 107) {

			} else if (nowTemp <= 107) {

			}
			// For list types the wheel is refreshed from nowTemp and the pre-heat flag; the empty
			// branches above change nothing.
			wheelSerice.updateDataList(temp_WheelView, nowTemp, havePre);
		} else {
			wheelSerice.updateDataStep(temp_WheelView, temp, minTemp, maxTemp,
					stepTemp);
		}
	}

	// 设置小时滚轴值
	private void setHourData() {
		// If the time is not tunable, the hour range collapses to the current hour at index 0.
		if (tunableTime == 0) {
			maxHour = nowHour;
			minHour = nowHour;
			hour = 0;
		} else {
			hour = nowHour - minHour;
		}
		updateNowMinute();
		wheelSerice.updateData(hour_WheelView, hour, minHour, maxHour);
	}

	// 设置显示分钟的滚轴值
	private void setMinuteData() {
		if (tunableTime == 0) {
			maxMinute = nowMinute;
			minMinute = nowMinute;
			minute = 0;
		} else {
			// Starts with the full 0..59 range; narrowing at a boundary hour is left to
			// listenerTimeHour.
			maxMinute = 59;
			minMinute = 0;
			minute = nowMinute - minMinute;
		}
		updateNowMinute();
		wheelSerice.updateData(minute_WheelView, minute, minMinute, maxMinute);
	}

	private void addTempWheel() {
		if (tunableTemp == 0) {
			maxTemp = nowTemp;
			minTemp = nowTemp;
			temp = 0;
		} else if (type < 14) {
			temp = (nowTemp - minTemp) / stepTemp;
		} else {
			temp = (nowTemp - minTemp) / stepTemp;
		}
		updateNowTemp();
		if (type >= 14) {
			// Selects the list variant: 1 with pre-heat, 3 at 107 or above, 2 below.
			int haspr = 0;
			if (havePre == 1) {
				haspr = havePre;
			} else if (nowTemp >= 107) {
				haspr = 3;
			} else if (nowTemp <= 107) {
				haspr = 2;
			}
			temp_WheelView = wheelSerice.getBinIntList(activity, temp, haspr,
					activity.getString(R.string.temp3),
					temp_Layout.getHeight() / wheelTextSize);
		} else {
			temp_WheelView = wheelSerice.getBinIntStep(activity, maxTemp,
					minTemp, temp, activity.getString(R.string.temp3),
					temp_Layout.getHeight() / wheelTextSize,
					stepTemp > 0 ? stepTemp : 1);
		}
		temp_Layout.addView(temp_WheelView);
	}

	private void updateNowTemp() {
		// Maps the wheel index back to a temperature on the step grid.
		nowTemp = minTemp + stepTemp * temp;
	}

	private void addMinuteWheel() {
		if (tunableTime == 0) {
			maxMinute = nowMinute;
			minMinute = nowMinute;
			minute = 0;
		} else {
			maxMinute = 59;
			minMinute = 0;
			minute = nowMinute - minMinute;
		}
		updateNowMinute();
		// The minute wheel is created here; at a boundary hour its range is narrowed later by
		// listenerTimeHour in showData.
		minute_WheelView = wheelSerice.getBinInt(activity, maxMinute,
				minMinute, minute, activity.getString(R.string.minute3),
				minute_Layout.getHeight() / wheelTextSize);
		minute_Layout.addView(minute_WheelView);
	}

	private void updateNowMinute() {
		nowMinute = minute + minMinute;
	}

	private void addHourWheel() {

		if (tunableTime == 0) {
			maxHour = nowHour;
			minHour = nowHour;
			hour = 0;
		} else {
			hour = nowHour - minHour;
		}
		updateNowHour();
		hour_WheelView = wheelSerice.getBinInt(activity, maxHour, minHour,
				hour, activity.getString(R.string.hour3), hour_Layout.getHeight()
						/ wheelTextSize);
		hour_Layout.addView(hour_WheelView);
	}

	private void updateNowHour() {
		nowHour = hour + minHour;
	}

	/**
	 * Wheels are built before listeners are attached, so building the wheels does not trigger the
	 * change callbacks.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InitWheelView:
				showData();
				initListener();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Pixels per wheel row; a 300-pixel layout gives 30 rows.
	 */
	int wheelTextSize = 10;

	/**
	 * The number and the type are both set to the intent's type, and the time is recombined from
	 * the hour and minute selection.
	 */
	public MenuBin getMenu() {
		MenuBin mb = new MenuBin();
		mb.setNumber(type);
		mb.setType(type);
		mb.setTime(TimeHelp.getTime(nowHour, nowMinute));
		mb.setTemp(nowTemp);
		return mb;
	}

	public DataRangeBin getDataRangeBin() {
		return dataRangeBin;
	}

	/**
	 * Closes the host activity; both buttons end here.
	 */
	public void finish() {
		activity.finish();
	}

	public Activity getActvity() {
		return activity;
	}

}
