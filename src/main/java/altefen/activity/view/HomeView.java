/*
 * Builds the home screen from the home layout and keeps its status widgets in step with each
 * StatusBin it is given. The constructor inflates the layout and finds the widgets, then creates
 * the FontService and applies typefaces. A GridView backed by MyAdapter shows a fixed set of cells
 * whose background, icon and label come from SystemButtonTypeHelp by position, and a tap opens
 * AmendSysMenuActivity for that position. getView() returns the built tree, and wifiIsLink and
 * setStatus update it; setStatus compares the new status with Altefen2Service.lastsb to raise end
 * and stopped-by-device alerts.
 */
package altefen.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotia.CookerNotificationBroadcastTool;

import altefen.activity.AmendSysMenuActivity;
import altefen.activity.R;
import altefen.bin.StatusBin;
import altefen.help.Add0Help;
import altefen.help.SystemButtonTypeHelp;
import altefen.service.AlertDialogService;
import altefen.service.Altefen2Service;
import altefen.service.FontService;
import altefen.service.TimeService;
import altefen.view.SystemButton;

import java.util.Date;
import java.util.List;

public class HomeView {

	private Activity activity;
	private View view;
	private LayoutInflater inflater;

	private ImageView wifi_imageView;
	private ImageView lock_imageView;
	private TextView time_TextView;
	private int button_height;
	private int button_width;

	private Date date;

	private FontService fontService;

	protected static final int AddButton = 0;

	private List<SystemButton> list_button;
	private List<LinearLayout> linearLayouts;

	private TextView kw_textView;
	private TextView time_help_TextView;

	@SuppressWarnings("unused")
	private LinearLayout button_linearLayout;

	@SuppressWarnings("unused")
	private LinearLayout button_1_linearLayout;

	private GridView gridView;
	private MyAdapter adapter;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AddButton:
				
				break;

			default:
				break;
			}
		};
	};

	public HomeView(Activity activity) {
		this.activity = activity;
		initView();
		// initFont must follow initService because it uses fontService, which stays null until
		// initService runs; initView comes first so the text views exist.
		initService();
		initFont();
	}

	private void initFont() {
		fontService.setTypeface(kw_textView);
		fontService.setTypeface(time_TextView, FontService.str2);
		fontService.setTypeface(time_help_TextView);
	}

	private void initService() {
		fontService = new FontService(activity);
		date = new Date();
	}

	private void initView() {
		inflater = LayoutInflater.from(activity);
		// Inflated with no parent, so the root's XML layout params are dropped; the next line
		// supplies fill-parent params for a LinearLayout parent.
		view = inflater.inflate(R.layout.home, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		kw_textView = (TextView) view.findViewById(R.id.kw_textView);
		time_TextView = (TextView) view.findViewById(R.id.time_textView);
		time_help_TextView = (TextView) view
				.findViewById(R.id.time_help_textView);

		button_linearLayout = (LinearLayout) view
				.findViewById(R.id.button_linearLayout);
		button_1_linearLayout = (LinearLayout) view
				.findViewById(R.id.button_1_linearLayout);

		wifi_imageView = (ImageView) view.findViewById(R.id.wifi_imageView);
		lock_imageView = (ImageView) view.findViewById(R.id.lock_imageView);

		gridView = (GridView) view.findViewById(R.id.grid_basicmenu);
		adapter = new MyAdapter(activity);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(mDeviceClickListener);
		gridView.setOnItemLongClickListener(mDeviceLongClickListener);
	}

	public View getView() {
		return view;
	}

	public void wifiIsLink(boolean b) {
		if (b) {
			wifi_imageView.setImageResource(R.drawable.wifi_on);
		} else {
			wifi_imageView.setImageResource(R.drawable.wifi_off);
		}
	}

	/**
	 * Alerts fire only when a flag changes against Altefen2Service.lastsb, so a flag that stays
	 * set is not announced again on every update. A null lastsb counts as a change.
	 */
	public void setStatus(StatusBin sb) {
		String title = activity.getResources().getString(R.string.Multicooker);
		// 结束标志位
		if (sb.getEndflag() > 0 && (Altefen2Service.lastsb == null || Altefen2Service.lastsb.getEndflag() <= 0)) {
			AlertDialogService.getMsg(activity, R.string.end).show();
			// The dialog shows whatever the error value, but the broadcast is sent only while
			// getError() is 0 or less; for example, endflag rising from 0 to 1 with error 2 shows
			// the dialog and sends nothing.
			if (sb.getError() <= 0)
				activity.sendBroadcast(CookerNotificationBroadcastTool
						.startCookerCookingBroadcast(title, activity
								.getResources().getString(R.string.end),
								R.raw.tap));
		}
		// 被锅干预标志位
		if (sb.getCancelbycooker() > 0) {
			if (Altefen2Service.lastsb == null || Altefen2Service.lastsb.getCancelbycooker() <= 0) {
				AlertDialogService.getMsg(activity,
						R.string.cookingStopedbyDevice).show();
				// Same split as above: the dialog always shows on the rising edge, and the
				// broadcast only when there is no error.
				if (sb.getError() <= 0)
					activity.sendBroadcast(CookerNotificationBroadcastTool
							.startCookerCookingBroadcast(
									title,
									activity.getResources().getString(
											R.string.cookingStopedbyDevice),
									R.raw.tap));
			}
		}
		// 锁
		int lock = sb.getLockStatus();

		// 时间
		String time = Add0Help.add0(TimeService.getEndTime(sb));
		time_TextView.setText(time);
		// Only a lock status of exactly 1 shows the locked icon; 0, 2 or any other value shows it
		// unlocked.
		if (lock == 1) {
			lock_imageView.setImageResource(R.drawable.locked_on);
		} else {
			lock_imageView.setImageResource(R.drawable.locked_off);
		}
	}
	
	/**
	 * getItem returns null and getItemId returns 0 for every position, so each cell is defined
	 * only by its position from 0 to 13, and the click listener relies on that position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Fixed count: SystemButtonTypeHelp has to supply a background, an image and a string
			// for every position from 0 to 13.
			return 14;
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		/**
		 * A new cell is inflated and its three children are looked up once, with the holder stored
		 * as the view's tag; a recycled convertView gets its holder back from that tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.home_item, null);
				holder.bg = (FrameLayout) convertView
						.findViewById(R.id.home_item_back);
				holder.img = (TextView) convertView
						.findViewById(R.id.home_item_img);
				holder.title = (TextView) convertView
						.findViewById(R.id.home_item_title);
				// Set only when the cell is created; a recycled cell keeps the typeface it already
				// has.
				fontService.setTypeface(holder.title, "font/HelveticaNeueLight.ttf");

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every call, not only on creation, because a recycled convertView still shows
			// the resources of the position it last held.
			holder.bg.setBackgroundResource(SystemButtonTypeHelp.getBg(position));

			holder.img
					.setBackgroundResource(SystemButtonTypeHelp.getImage(position));

			holder.title.setText(SystemButtonTypeHelp.getString(position));
			return convertView;
		}
	}

	/**
	 * Caches one cell's background frame, icon and title so getView need not search the view tree
	 * again.
	 */
	public final class ViewHolder {
		public FrameLayout bg;
		public TextView img;
		public TextView title;
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position,
				long arg3) {
			Intent in = new Intent(activity, AmendSysMenuActivity.class);
			// The position is boxed as an Integer under "type", so tapping cell 3 asks
			// AmendSysMenuActivity for type 3.
			in.putExtra("type", Integer.valueOf(position));
			// The result comes back to the hosting activity's onActivityResult under
			// Altefen2View.ToAmendSysMenu.
			activity.startActivityForResult(in, Altefen2View.ToAmendSysMenu);
		}
	};

	private AdapterView.OnItemLongClickListener mDeviceLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			return false;
		}
	};
}
