/*
 * Wraps a scan screen's views inside a host Activity. It looks up the widgets, adds a spinning
 * RotateImage, and appends one ScanItem row for each newly reported address, keeping a list of the
 * addresses already shown. Callers switch between the idle button and the spinner with isFind and
 * feed results through addIp. They end the screen with confirm, Back or finish, which set the
 * Activity's result for whoever started it.
 */
package altefen.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.service.FontService;
import altefen.view.RotateImage;
import altefen.view.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class WifiScanView1 {
	private FontService fontService;
	private TextView title_TextView, item_TextView;
	private LinearLayout find_LinearLayout, item_LinearLayout;
	private RotateImage ri;
	private Button confirm_Button, cancel_Button;
	private ImageButton imageButton;
	private Activity activity;
	private List<String> listIp;
	/**
	 * Custom result code set by Back(); it differs from Activity.RESULT_OK (-1) and
	 * RESULT_CANCELED (0).
	 */
	public static final int Back = 87;

	/**
	 * Order matters: initView runs first because initFont styles the views it finds, and
	 * initService must come before initFont because it creates fontService. listIp also exists
	 * only after initService.
	 */
	public WifiScanView1(Activity activity) {
		this.activity = activity;
		initView();
		initService();
		initFont();
	}

	private void initFont() {
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(item_TextView);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(confirm_Button);
		title_TextView.setText(R.string.scan);

	}

	private void initService() {
		fontService = new FontService(activity);
		listIp = new ArrayList<>();
	}

	private void initView() {
		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		item_TextView = (TextView) activity.findViewById(R.id.item_textView);
		imageButton = (ImageButton) activity.findViewById(R.id.imageButton);
		find_LinearLayout = (LinearLayout) activity.findViewById(R.id.find_linearLayout);
		item_LinearLayout = (LinearLayout) activity.findViewById(R.id.item_linearLayout);
		cancel_Button = (Button) activity.findViewById(R.id.cancel_button);
		confirm_Button = (Button) activity.findViewById(R.id.confirm_button);

		addRotateImage();
	}

	public void isGuide() {
		cancel_Button.setText(R.string.back);
		confirm_Button.setText(R.string.next);
	}

	/**
	 * The image is started here but hidden, so it is already animating when isFind(true) makes it
	 * visible.
	 */
	private void addRotateImage() {
		ri = new RotateImage(activity, R.drawable.wait);
		ri.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ri.start();
		ri.setVisibility(View.GONE);
		find_LinearLayout.addView(ri);
	}

	public void isFind(boolean b) {
		if (b) {
			imageButton.setVisibility(View.GONE);
			ri.setVisibility(View.VISIBLE);
		} else {
			imageButton.setVisibility(View.VISIBLE);
			ri.setVisibility(View.GONE);
		}

	}

	/**
	 * Duplicates are detected by ip alone and ip_real plays no part, so a second report of the
	 * same ip with a different ip_real is dropped.
	 */
	public void addIp(String ip, String ip_real) {

		// When the list is empty there is nothing to compare against, so the item is added
		// directly.
		if (listIp.size() != 0) {
			for (String ip2 : listIp) {
				// already listed
				if (ip2.equals(ip))
					return;
			}
			addItem(ip, ip_real);
		} else {
			addItem(ip, ip_real);
		}

	}

	private void addItem(String ip, String ip_real) {
		listIp.add(ip);
		ScanItem si = new ScanItem(activity, ip, ip_real);
		item_LinearLayout.addView(si.getV());
	}

	public void clear() {
		item_LinearLayout.removeAllViews();
		listIp.clear();

	}

	public void confirm(String ip) {
		Intent in = new Intent();
		in.putExtra("ip", ip);
		activity.setResult(Activity.RESULT_OK, in);
		activity.finish();
	}

	public void finish() {
		activity.finish();
	}

	/**
	 * Sets the result code without finishing; the caller receives it only once the Activity
	 * finishes.
	 */
	public void Back() {
		activity.setResult(Back);
	}

}
