/*
 * Builds the home1 screen, whose system buttons are created at runtime to fit the measured size of
 * a placeholder layout. After the widgets are found and the fonts are set, a background thread
 * polls button_1_linearLayout until its height is nonzero and then posts AddButton to the handler.
 * On the handler's thread, addButton gets the sized buttons and their grouping rows from
 * SystemButtonHelp and appends the rows to button_linearLayout. addButtonListener then makes each
 * button open AmendSysMenuActivity. wifiIsLink and setStatus refresh the wifi icon, the end time
 * text and the lock icon.
 */
package altefen.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.AmendSysMenuActivity;
import altefen.activity.R;
import altefen.bin.StatusBin;
import altefen.help.Add0Help;
import altefen.help.SystemButtonHelp;
import altefen.service.FontService;
import altefen.service.TimeService;
import altefen.view.SystemButton;

import java.util.Date;
import java.util.List;

public class HomeView1 {

	private Activity activity;
	private View view;
	private LayoutInflater inflater;

	private ImageView wifi_imageView;
	private ImageView lock_imageView;
	private TextView time_TextView;
	private LinearLayout button_linearLayout;
	private LinearLayout button_1_linearLayout;
	private int button_height;
	private int button_width;

	private Date date;

	private FontService fontService;

	protected static final int AddButton = 0;

	private List<SystemButton> list_button;
	private List<LinearLayout> linearLayouts;

	private TextView kw_textView;
	private TextView time_help_TextView;

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs HomeView1, so
	 * addButton changes the views on that thread and not on the polling thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AddButton:
				addButton();
				// Must follow addButton, which fills list_button; in the other order the loop
				// would iterate a null list.
				addButtonListener();
				break;

			default:
				break;
			}
		};
	};

	public HomeView1(Activity activity) {
		this.activity = activity;
		initView();
		initService();
		initFont();
		// Started last, after initView has set button_1_linearLayout, which the thread reads.
		addButtonTread();
	}

	private void addButtonListener() {
		for(SystemButton sb : list_button){
			sb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(activity, AmendSysMenuActivity.class);
					// Each button's tag must be an Integer, or this cast throws ClassCastException
					// when the button is tapped.
					in.putExtra("type", (Integer)arg0.getTag());
					activity.startActivityForResult(in, Altefen2View.ToAmendSysMenu);					
				}
			});
		}
	}

	private void addButtonTread() {
		new Thread() {
			public void run() {
				// Height stays 0 until the layout has been measured; width is read in the same
				// pass, so both values come from one layout.
				while (button_height == 0) {
					button_height = button_1_linearLayout.getHeight();
					button_width = button_1_linearLayout.getWidth();
				}
				handler.sendEmptyMessage(AddButton);
				super.run();
			};
		}.start();
	}

	private void addButton() {
		// 获取按钮LIST
		list_button = SystemButtonHelp.getButtonList(activity, button_height,
				button_width);
		// 获取所分的区域
		linearLayouts = SystemButtonHelp.getLinearLayoutList(list_button,
				activity);
		// 添加到父亲视图中
		for (LinearLayout ll : linearLayouts) {
			// Rows are appended in list order, after any children the layout already has.
			button_linearLayout.addView(ll);
		}
	}
	
	private void initFont() {
		fontService.setTypeface(kw_textView);	
		fontService.setTypeface(time_TextView, FontService.str2);
		fontService.setTypeface(time_help_TextView);
	}

	private void initService(){
		fontService = new FontService(activity);
		date = new Date();
	}

	private void initView() {
		inflater = LayoutInflater.from(activity);
		view = inflater.inflate(R.layout.home1, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		kw_textView = (TextView) view.findViewById(R.id.kw_textView);
		time_TextView = (TextView) view.findViewById(R.id.time_textView);
		time_help_TextView = (TextView) view.findViewById(R.id.time_help_textView);
		button_linearLayout = (LinearLayout) view
				.findViewById(R.id.button_linearLayout);
		button_1_linearLayout = (LinearLayout) view
				.findViewById(R.id.button_1_linearLayout);
		wifi_imageView = (ImageView) view.findViewById(R.id.wifi_imageView);
		lock_imageView = (ImageView) view.findViewById(R.id.lock_imageView);

	}

	public View getView() {
		return view;
	}
	public void wifiIsLink(boolean b){
		if(b){
			wifi_imageView.setImageResource(R.drawable.wifi_on);
		}else{
			wifi_imageView.setImageResource(R.drawable.wifi_off);
		}
	}
	
	/**
	 * Refreshes only the end time and the lock icon; unlike HomeView.setStatus, it raises no
	 * dialog or broadcast.
	 */
	public void setStatus(StatusBin sb){
		// 锁
				int lock = sb.getLockStatus();

				// 时间
				String time = Add0Help
						.add0(TimeService.getEndTime(sb));
				time_TextView.setText(time);

				// Only 1 counts as locked.
				if (lock == 1) {
					lock_imageView.setImageResource(R.drawable.locked_on);
				} else {
					lock_imageView.setImageResource(R.drawable.locked_off);
				}
	}
}
