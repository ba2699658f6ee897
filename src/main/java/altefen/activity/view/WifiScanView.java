/*
 * Backs the device scan screen. A rotating wait image and an image button share the find area, and
 * isFind swaps between them. Each device passed to addIp becomes a ScanItem row unless an equal
 * device is already listed. The activity finishes with RESULT_OK and an "ip" extra, either through
 * confirm or automatically when a scan ends with exactly one device. The row list is static so
 * that clearselect can clear every row's selection without an instance, and initService replaces
 * that list whenever a new view is built.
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
import altefen.connect.ConnectDevice;
import altefen.service.FontService;
import altefen.view.RotateImage;
import altefen.view.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class WifiScanView {

	private Button cancel_Button;
	private Button confirm_Button;
	private FontService fontService;
	private TextView title_TextView;
	private TextView item_TextView;
	/**
	 * Devices in arrival order. addItem and clear keep this list matched to the rows in
	 * item_LinearLayout.
	 */
	public List<ConnectDevice> listIp;
	private LinearLayout find_LinearLayout;
	private RotateImage rotateImage;
	private LinearLayout item_LinearLayout;
	public static List<ScanItem> ScanItemlist;
	private ImageButton imageButton;
	private Activity a;
	public final static int Back = 87;

	public WifiScanView(Activity a) {
		this.a = a;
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
		fontService = new FontService(a);
		listIp = new ArrayList<ConnectDevice>();
		ScanItemlist = new ArrayList<ScanItem>();

	}

	private void initView() {
		title_TextView = (TextView) a.findViewById(R.id.title_textView);
		item_TextView = (TextView) a.findViewById(R.id.item_textView);
		imageButton = (ImageButton) a.findViewById(R.id.imageButton);
		find_LinearLayout = (LinearLayout) a
				.findViewById(R.id.find_linearLayout);
		item_LinearLayout = (LinearLayout) a
				.findViewById(R.id.item_linearLayout);
		cancel_Button = (Button) a.findViewById(R.id.cancel_button);
		confirm_Button = (Button) a.findViewById(R.id.confirm_button);
		addRotateImage();
	}

	public void isGuide() {
	}

	private void addRotateImage() {
		rotateImage = new RotateImage(a, R.drawable.wait);
		rotateImage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The animation starts only here and is afterwards just shown or hidden.
		rotateImage.start();
		rotateImage.setVisibility(View.GONE);
		find_LinearLayout.addView(rotateImage);
	}

	public void isFind(boolean find) {
		if (find) {
			imageButton.setVisibility(View.GONE);
			rotateImage.setVisibility(View.VISIBLE);
		} else {
			imageButton.setVisibility(View.VISIBLE);
			rotateImage.setVisibility(View.GONE);

			// A single device found is selected automatically
			if (listIp.size() == 1) {
				// The address is returned in the "ip" extra, in the same form that confirm uses.
				String address = listIp.get(0).getAddress();
				Intent in = new Intent();
				in.putExtra("ip", address);
				a.setResult(Activity.RESULT_OK, in);
				a.finish();
			}
		}
	}

	public void addIp(ConnectDevice ip) {

		// Duplicates are detected with ConnectDevice.equals. The empty-list branch adds directly,
		// which gives the same result the loop would.
		if (listIp.size() == 0) {
			addItem(ip);

		} else {
			for (ConnectDevice device : listIp) {
				if (device.equals(ip)) {

					return;
				}
			}
			addItem(ip);

		}
	}

	private void addItem(ConnectDevice ip) {
		listIp.add(ip);
		ScanItem si = new ScanItem(a, ip.getLocname(), ip.getAddress());
		ScanItemlist.add(si);
		item_LinearLayout.addView(si.getV());

	}

	public static void clearselect() {
		for (int j = 0; j < ScanItemlist.size(); j++) {
			ScanItemlist.get(j).setselect(false);
		}
	}

	public void clear() {
		item_LinearLayout.removeAllViews();
		listIp.clear();
	}

	public void confirm(String ip) {
		Intent in = new Intent();
		in.putExtra("ip", ip);
		a.setResult(Activity.RESULT_OK, in);
		a.finish();
	}

	public void finish() {
		a.finish();
	}

	public void Back() {
		// Sets result code 87 but leaves finishing the activity to the caller.
		a.setResult(Back);
	}
}
