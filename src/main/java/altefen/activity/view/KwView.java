/*
 * Builds the kw screen, which shows hour and minute values, a temperature, an end time, and the
 * lock and wifi icons, and turns status changes into dialogs and broadcasts. The constructor
 * inflates the layout, finds the widgets and adds a RotateImage, then creates the FontService and
 * applies typefaces. Each setStatus call first compares the new StatusBin with
 * Altefen2Service.lastsb to pick the alerts. It then refreshes the lock, the hour and minute, the
 * end time and the temperature through four private setters. setStatus reads lastsb but never
 * assigns it.
 */
package altefen.activity.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotia.CookerNotificationBroadcastTool;

import altefen.activity.R;
import altefen.bin.StatusBin;
import altefen.help.Add0Help;
import altefen.service.AlertDialogService;
import altefen.service.Altefen2Service;
import altefen.service.FontService;
import altefen.service.TimeService;
import altefen.view.RotateImage;

public class KwView {

	private Activity activity;
	private View rootView;
	private LayoutInflater inflater;

	private ImageView wifi_ImageView;
	private ImageView lock_ImageView;
	private TextView kw_TextView;
	private TextView hour_TextView;
	private TextView minute_TextView;
	private TextView temp_TextView;
	private TextView temp2_TextView;
	private TextView endTime_TextView;
	private TextView endTime_help_textView;
	private RelativeLayout image_linearLayout;
	private Button cancel_Button;
	private TextView temp1_TextView;
	private TextView temp4_TextView;

	private FontService fontService;

	public KwView(Activity activity) {
		this.activity = activity;
		initView(activity);
		initService();
		// Runs after initService because every setTypeface call needs fontService.
		initFont();
	}

	private void initFont() {
		fontService.setTypeface(kw_TextView);
		fontService.setTypeface(hour_TextView, "font/HelveticaLT25UltraLight.ttf");
		fontService.setTypeface(minute_TextView, "font/HelveticaLT25UltraLight.ttf");
		fontService.setTypeface(temp_TextView, "font/HelveticaNeueLight.ttf");
		fontService.setTypeface(temp1_TextView, "font/HelveticaNeueLight.ttf");
		fontService.setTypeface(temp4_TextView, "font/HelveticaNeueLight.ttf");
		fontService.setTypeface(temp2_TextView);
		fontService.setTypeface(endTime_TextView);
		fontService.setTypeface(endTime_help_textView);
		fontService.setTypeface(cancel_Button);
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	private void initView(Activity activity) {
		inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(R.layout.kw, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		image_linearLayout = (RelativeLayout) rootView
				.findViewById(R.id.image_linearLayout);
		kw_TextView = (TextView) rootView.findViewById(R.id.kw_textView);
		hour_TextView = (TextView) rootView.findViewById(R.id.hour_textView);
		minute_TextView = (TextView) rootView.findViewById(R.id.minute_textView);
		temp_TextView = (TextView) rootView.findViewById(R.id.temp_textView);
		temp2_TextView = (TextView) rootView.findViewById(R.id.temp2_textView);
		endTime_TextView = (TextView) rootView
				.findViewById(R.id.endTime_textView);
		endTime_help_textView = (TextView) rootView
				.findViewById(R.id.endTime_help_textView);
		cancel_Button = (Button) rootView.findViewById(R.id.cancel_button);
		wifi_ImageView = (ImageView) rootView.findViewById(R.id.wifi_imageView);
		lock_ImageView = (ImageView) rootView.findViewById(R.id.lock_imageView);
		temp1_TextView = (TextView) rootView.findViewById(R.id.temp1_textView);
		temp4_TextView = (TextView) rootView.findViewById(R.id.temp4_textView);

		// Called at the end of initView, once image_linearLayout has been found.
		addRotate();
	}

	private void addRotate() {
		RotateImage ri = new RotateImage(activity, R.drawable.rotate_orange);
		// Added as the last child, so RelativeLayout draws it above the layout's existing
		// children.
		image_linearLayout.addView(ri);
	}

	public View getView() {
		return rootView;
	}

	public void wifiIsLink(boolean wifiIsLink) {
		if (wifiIsLink) {
			wifi_ImageView.setImageResource(R.drawable.wifi_on);
		} else {
			wifi_ImageView.setImageResource(R.drawable.wifi_off);
		}
	}

	/**
	 * Each alert fires on a change relative to Altefen2Service.lastsb, not on every update.
	 * Broadcasts are skipped whenever getError() is above 0.
	 */
	@SuppressWarnings("unused")
	public void setStatus(StatusBin sb) {

		// Only the two cooking broadcasts use this title; the warming broadcasts take resource ids
		// directly.
		String title = activity.getResources().getString(R.string.Multicooker);
		// 保温模式
		if ((sb.getStatus() == 2)) {
			// Fires only on entry into status 2: a last status of 1 and a new status of 2 send one
			// broadcast, and later updates still at 2 send none. No dialog is shown in this case.
			if (Altefen2Service.lastsb == null || Altefen2Service.lastsb.getStatus() != 2) {
				if(sb.getError() <= 0)	
				activity.sendBroadcast(CookerNotificationBroadcastTool
						.startCookerWarmingBroadcast(R.string.Multicooker,
								R.string.Keepwarmmode, R.raw.tap));
			}
		}
		// 结束标志位

		if (sb.getEndflag() <= 0) {
			// On the falling edge of endflag, for example last 1 and new 0, the same warming
			// broadcast as for status 2 is sent; a null lastsb skips it, so the first update never
			// takes this branch.
			if (Altefen2Service.lastsb != null
					&& Altefen2Service.lastsb.getEndflag() > 0) {
				if(sb.getError() <= 0)	
				activity.sendBroadcast(CookerNotificationBroadcastTool
						.startCookerWarmingBroadcast(R.string.Multicooker,
								R.string.Keepwarmmode, R.raw.tap));
			}

		}
		if (sb.getEndflag() > 0) {
			if (Altefen2Service.lastsb == null || Altefen2Service.lastsb.getEndflag() <= 0) {
				// The dialog appears even when an error is reported.
				AlertDialogService.getMsg(activity, R.string.end).show();	
				if(sb.getError() <= 0)
				activity.sendBroadcast(CookerNotificationBroadcastTool
						.startCookerCookingBroadcast(title, activity
								.getResources().getString(R.string.end),
								R.raw.tap));				
			}
		}
		// 被锅干预标志位
		if (sb.getCancelbycooker() > 0) {
			if (Altefen2Service.lastsb == null || Altefen2Service.lastsb.getCancelbycooker() <= 0) {
				// As with endflag, the dialog shows on the rising edge regardless of the error
				// value.
				AlertDialogService.getMsg(activity,
						R.string.cookingStopedbyDevice).show();
				if(sb.getError() <= 0)
				activity.sendBroadcast(CookerNotificationBroadcastTool
						.startCookerCookingBroadcast(
								title,
								activity.getResources().getString(
										R.string.cookingStopedbyDevice),
								R.raw.tap));
			}
		}
		// 锁
		setLock(sb);

		// 设置时分
		setTime(sb);

		// 设置预计结束时间
		setEndTime(sb);

		// 设置温度
		setTemp(sb);

	}

	private void setTemp(StatusBin sb) {
		int temp = sb.getTemp();
		// Shows the raw integer with no unit or padding; for example, 85 becomes "85".
		temp_TextView.setText(temp + "");
	}

	private void setEndTime(StatusBin sb) {
		int time = TimeService.getEndTime(sb);
		// %02d pads to at least two digits: 5 gives "05", 120 stays "120" and -3 stays "-3".
		endTime_TextView.setText(String.format("%02d", time));
	}

	private void setTime(StatusBin sb) {
		int hour = sb.getKwHour();
		int minute = sb.getKwMinute();

		// Hour and minute go through Add0Help.add0, while the end time above uses String.format.
		hour_TextView.setText(Add0Help.add0(hour));
		minute_TextView.setText(Add0Help.add0(minute));

	}

	private void setLock(StatusBin sb) {
		// Only a lock status of 1 shows the locked icon.
		if (sb.getLockStatus() == 1) {
			lock_ImageView.setImageResource(R.drawable.locked_on);
		} else {
			lock_ImageView.setImageResource(R.drawable.locked_off);
		}
	}

}
