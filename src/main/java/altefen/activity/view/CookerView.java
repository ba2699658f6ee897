/*
 * Builds and refreshes the multicooker's cooking screen. Each call to setStatus raises dialogs and
 * broadcast notifications when a status flag newly appears, then redraws the time, name, image,
 * keep-warm switch, step data and keep-warm panel. Programs numbered above 14 show the nine custom
 * steps from NineService, each as an item; lower numbers show a single system step. The keep-warm
 * switch checks the current temperature and step before it sends its state through
 * KeepWarmService. Step notifications and final-minutes help messages depend on the lastSet and
 * lastTime fields carried between calls.
 */
package altefen.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotia.CookerNotificationBroadcastTool;

import altefen.activity.AmendCookingMenuActivity;
import altefen.activity.R;
import altefen.bin.DataBin;
import altefen.bin.DataRangeBin;
import altefen.bin.MenuBin;
import altefen.bin.StatusBin;
import altefen.help.Add0Help;
import altefen.help.MyBoolean;
import altefen.help.RadioSlideHelp;
import altefen.help.SystemButtonTypeHelp;
import altefen.help.SystemTypeHelp;
import altefen.help.TimeHelp;
import altefen.listener.OnChangedListener;
import altefen.service.AlertDialogService;
import altefen.service.Altefen2Service;
import altefen.service.DataRangeService;
import altefen.service.DiyService;
import altefen.service.FontService;
import altefen.service.KeepWarmService;
import altefen.service.NineService;
import altefen.service.RawService;
import altefen.service.RoundService;
import altefen.sql.DataSQLService;
import altefen.view.NineItem;
import altefen.view.NineTitle;
import altefen.view.RadioSlide;
import altefen.view.RotateImage;

import java.util.List;

/**
 * Inflates the cooking screen. setStatus refreshes it from every StatusBin, and its alerts compare
 * each status with Altefen2Service.lastsb.
 */
public class CookerView {

	/**
	 * When set, step help texts are read from the database using its id and the step number. When
	 * null, they come from the loaded nine items.
	 */
	public static MenuBin mb;

	private Activity activity;

	private LayoutInflater layoutInflater;

	private View view;

	private FontService fontService;

	private ImageView menu_imageView;

	private DataSQLService dataSQLService;

	private RadioSlide radioSlide;

	private TextView hour_TextView;

	private TextView minute_TextView;

	private TextView name_TextView;

	private LinearLayout kw_linearLayout;

	private TextView kw_TextView;

	private Button cancel_Button;

	private LinearLayout cancel_linearLayout;

	private RelativeLayout image_linearLayout;

	private NineTitle nineTitle;

	private List<NineItem> nineItems;

	private NineItem nineItem;

	private LinearLayout data_LinearLayout;

	private RawService rawService;

	private ImageView wifi_ImageView;

	private ImageView lock_ImageView;

	private LinearLayout kw_all_linearLayout;

	private Button edit_button;

	/**
	 * Remaining minutes seen in the previous status. It starts at 10, so a first status at 3
	 * minutes or less already counts as entering the final minutes.
	 */
	private int lastTime = 10;

	public CookerView(Activity activity) {
		this.activity = activity;
		initView();
		initService();
		initFont();
		initListener();
	}

	private void initListener() {
		radioSlide.SetOnChangedListener("", new OnChangedListener() {

			@Override
			public void OnChanged(String strName, boolean CheckState) {
				boolean b = radioSlide.isChecked();
				// keep-warm is refused while the temperature is too low
				if (b == true) {
					// For custom programs, or when no status exists yet, switching on is refused
					// only if the running step is the last one and its temperature is below 73, or
					// if islaststeplow was set by the previous setStatus. A null status skips both
					// checks and sends keep-warm on. System programs refuse whenever the
					// temperature is below 73.
					if (Altefen2Service.sb == null || Altefen2Service.sb.getNumber() > 14) {
						if (Altefen2Service.sb != null
								&& Altefen2Service.sb.getTemp() < 73
								&& DiyService.isLastItem(Altefen2Service.sb.getStep(), NineService.getBins())) {
				            AlertDialogService.getMsg(activity,activity.getString(R.string.templowlast)).show();
				            // b is true here, so this flips the switch back to off, and the return
				            // skips sending any command.
				            b=b==true?false:true;
							radioSlide.setChecked(b);
							return;
						} 
						if (Altefen2Service.sb != null
								&& islaststeplow) {
				            AlertDialogService.getMsg(activity, activity.getString(R.string.templowlast)).show();
				            b=b==true?false:true;
							radioSlide.setChecked(b);
							return;
						}
					} else {
						if (Altefen2Service.sb.getTemp()<73) {
				            AlertDialogService.getMsg(activity, activity.getString(R.string.templowlast)).show();
				            b=b==true?false:true;
							radioSlide.setChecked(b);
							return;
						}
					}
					KeepWarmService.sendKw(true);
				} else {
					KeepWarmService.sendKw(false);
				}
			}
		});
	}

	private void initFont() {
		fontService.setTypeface(hour_TextView,
				"font/HelveticaLT25UltraLight.ttf");
		fontService.setTypeface(minute_TextView,
				"font/HelveticaLT25UltraLight.ttf");
		fontService.setTypeface(name_TextView);
		fontService.setTypeface(kw_TextView);
		fontService.setTypeface(cancel_Button);
	}

	private void initService() {
		fontService = new FontService(activity);
		dataSQLService = new DataSQLService(activity);
		// The tap sound loaded here is passed to the help dialogs in showMessage.
		rawService = new RawService(activity, R.raw.tap);

	}

	private void initView() {
		layoutInflater = LayoutInflater.from(activity);
		// Inflated without a parent; the host attaches it through getView.
		view = layoutInflater.inflate(R.layout.cooker, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		menu_imageView = (ImageView) view.findViewById(R.id.menu_imageView);
		image_linearLayout = (RelativeLayout) view
				.findViewById(R.id.image_linearLayout);
		hour_TextView = (TextView) view.findViewById(R.id.hour_textView);
		minute_TextView = (TextView) view.findViewById(R.id.minute_textView);
		name_TextView = (TextView) view.findViewById(R.id.name_textView);

		kw_linearLayout = (LinearLayout) view.findViewById(R.id.kw_linearLayout);
		kw_TextView = (TextView) view.findViewById(R.id.kw_textView);

		cancel_Button = (Button) view.findViewById(R.id.cancel_button);
		data_LinearLayout = (LinearLayout) view
				.findViewById(R.id.data_linearLayout);
		wifi_ImageView = (ImageView) view.findViewById(R.id.wifi_imageView);
		lock_ImageView = (ImageView) view.findViewById(R.id.lock_imageView);

		kw_all_linearLayout = (LinearLayout) view
				.findViewById(R.id.kw_all_linearLayout);
		cancel_linearLayout = (LinearLayout) view
				.findViewById(R.id.cancel_linearLayout);
		edit_button = (Button) view
				.findViewById(R.id.edit_button);
		edit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the menu editor with the program number as "type", except when the
				// status's pre value equals 1.
				if (Altefen2Service.sb.getPre()!=1) {
					Intent mIntent=new Intent(activity,AmendCookingMenuActivity.class);
					mIntent.putExtra("type", Altefen2Service.sb.getNumber());
					activity.startActivity(mIntent);
				}
			}
		});
		// The keep-warm switch, nine-step title and rotating image are added last, once every
		// container has been looked up.
		addKw();
		addNineTitle();
		addRotate();
	}
	
	public void ShowEditVisibility(boolean flag){
		if (flag) {
			edit_button.setVisibility(View.VISIBLE);
		}else {
			edit_button.setVisibility(View.GONE);
		}
	}

	private void addNineTitle() {
		nineTitle = NineService.getTitle(activity);
		data_LinearLayout.addView(nineTitle.getV());
	}

	/**
	 * The nine items are built once from NineService's bins and then reused. Each call rewrites
	 * all nine from the current bins, with the running step's bin given the live temperature
	 * first. At least nine items and bins must exist.
	 */
	private void addNineData() {
		if (nineItems == null) {
			nineItems = NineService.getItems(activity,
					NineService.getBins());
		}
		for (int i = 0; i < 9; i++) {
			NineItem item = nineItems.get(i);
			DataBin db = NineService.getBins().get(i);
			if (i == Altefen2Service.sb.getStep()) {
				db.setTemp(Altefen2Service.sb.getTemp());
			}
			item.setdata(db);
		}
		nineTitle.setList(nineItems);
	}

	private void addKw() {
		radioSlide = RadioSlideHelp.getBin(activity);
		kw_linearLayout.addView(radioSlide);
	}

	private void addRotate() {
		RotateImage ri = new RotateImage(activity, R.drawable.rotate);
		image_linearLayout.addView(ri);
	}

	public View getView() {
		return view;
	}

	/**
	 * One-based step from the previous status. It starts at 11, so a first step numbered 1 to 9
	 * differs from it and raises a notification.
	 */
	private int lastSet = 11;
	/**
	 * Recomputed at the end of each setStatus and read by the keep-warm listener, so the listener
	 * sees the value from the latest status.
	 */
	private boolean islaststeplow=false;

	public void setStatus(StatusBin sb) {
		boolean isLock = MyBoolean.int2boolean(sb.getLockStatus());
		setLock(isLock);
		String title = activity.getResources().getString(R.string.Multicooker);
		// Each alert fires only when its flag is newly present, meaning it is set now while lastsb
		// is null or lacked it. A status repeating the same flag stays silent. Broadcasts are
		// skipped whenever the status reports an error above 0.
		if (sb.getEndflag() > 0 && (Altefen2Service.lastsb==null||Altefen2Service.lastsb.getEndflag()<=0)) {
			AlertDialogService.getMsg(activity, R.string.end).show();
			if (sb.getError() <= 0) {
				activity.sendBroadcast(CookerNotificationBroadcastTool
						.startCookerCookingBroadcast(title, activity
								.getResources().getString(R.string.end),
								R.raw.tap));
			}
		}if (sb.getNumber()==9) {
			// The basic-condition alert applies only to program 9.
			if (sb.getBasiccondition()>0&&(Altefen2Service.lastsb==null||Altefen2Service.lastsb.getBasiccondition()<=0)) {
				AlertDialogService.getMsg(activity, R.string.condition_pasta).show();
				if (sb.getError() <= 0) {
					activity.sendBroadcast(CookerNotificationBroadcastTool
							.startCookerCookingBroadcast(title, activity
									.getResources().getString(R.string.condition_pasta),
									R.raw.tap));
				}
			}
			
		}if (sb.getCancelbycooker()>0&&(Altefen2Service.lastsb==null||Altefen2Service.lastsb.getCancelbycooker()<=0)) {
			AlertDialogService.getMsg(activity, R.string.cookingStopedbyDevice).show();
			if (sb.getError() <= 0) {
				activity.sendBroadcast(CookerNotificationBroadcastTool
						.startCookerCookingBroadcast(title, activity
								.getResources().getString(R.string.cookingStopedbyDevice),
								R.raw.tap));
			}
		}
		int diycond=sb.getDiycondition();
		sb.getStep();
		int stringid[]={R.string.condition_title1,R.string.condition_title2,R.string.condition_title3};
		// A nonzero diycond must be 1 to 3, because it indexes the three-entry array; for example,
		// 2 shows condition_title2. A change from one nonzero value to another alerts again.
		if (diycond!=0&&(Altefen2Service.lastsb==null||Altefen2Service.lastsb.getDiycondition()!=diycond)) {
			AlertDialogService.getMsg(activity, stringid[diycond-1]).show();
			if (sb.getError() <= 0) {
				activity.sendBroadcast(CookerNotificationBroadcastTool
						.startCookerCookingBroadcast(title, activity
								.getResources().getString(stringid[diycond-1]),
								R.raw.tap));
			}
		}
		// Order matters here. addData creates nineItems before setWorkItem walks them, and
		// islaststeplow is computed after addData has written the live temperature into the bins.
		setTime(sb);
		setName(sb);
		setImage(sb);
		isKw(sb);
		addData(sb);
		setWorkItem(sb);
		haveKw(sb);
		islaststeplow=DiyService.isLastItemlow(NineService.getBins());
	}

	/**
	 * When the program's range allows keep-warm, its panel is shown and the cancel area gets
	 * layout weight 2. Otherwise the panel is gone and the cancel area widens to weight 4.
	 */
	private void haveKw(StatusBin sb) {
		int number = sb.getNumber();
		DataRangeBin d = DataRangeService.selectByNumber(number);
		if (d.isHaveKW()) {
			kw_all_linearLayout.setVisibility(View.VISIBLE);
			cancel_linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f));
		} else {
			kw_all_linearLayout.setVisibility(View.GONE);
			cancel_linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 4f));
		}

	}

	private void setTime(StatusBin sb) {
		hour_TextView.setText(Add0Help.add0(sb.getWorkHour()));
		minute_TextView.setText(Add0Help.add0(sb.getWorkMinute()));
	}

	/**
	 * For custom programs, sb.getStep() is the zero-based running step. The notification runs
	 * before the help check because it resets lastTime on a step change. The matching item is then
	 * marked as working and all others are cleared.
	 */
	private void setWorkItem(StatusBin sb) {
		if (sb.getNumber() > 14) {
			int set = sb.getStep();
			showNotification(set);
			showMessage(sb,set);
			for (int i = 0; i < nineItems.size(); i++) {
				NineItem ni = nineItems.get(i);
				if (i == set) {
					ni.isWork(true);
				} else {
					ni.isWork(false);
				}
			}
		}
	}

	/**
	 * The zero-based step is made one-based before being compared with lastSet. For example, index
	 * 0 becomes 1 and gets the "cooking started" prefix, while index 3 becomes "step 4". A step of
	 * -1 becomes 0 and stays silent. Resetting lastTime to 10 lets the new step's final-minutes
	 * message fire.
	 */
	private void showNotification(int set) {
		set++;
		if (set != 0 && set != lastSet) {
			String note;
			String title = activity.getResources().getString(R.string.Multicooker);
			if (set==1) {
				note=activity.getResources().getString(R.string.Cookingstarted)+activity.getResources().getString(R.string.step)+" "+set;
			}else {
				note = activity.getResources().getString(R.string.step)+ " "+set;
			}
			if (Altefen2Service.sb.getError() <= 0) {
				activity.sendBroadcast(CookerNotificationBroadcastTool
						.startCookerCookingBroadcast(title, note,
								R.raw.tap));
			}
			lastTime=10;
		}
		lastSet = set;
		
	}

	/**
	 * Expects a one-based step: without a menu, it reads nineItems at set - 1.
	 */
	private void showMessage(int set) {
		if (set != 0 && set != lastSet) {
			String help;
			if (CookerView.mb != null) {
				int menuId = CookerView.mb.getId();
				DataBin db = getDataBin(menuId, set);
				help = getHelp(db);
			} else {
				NineItem ni = nineItems.get(set - 1);
				DataBin db = ni.getDataBin();
				help = getHelp(db);
			}
			Dialog d = AlertDialogService.getMsg(activity, help, rawService);
			d.show();
		}
		lastSet = set;
	}

	private void showMessage(StatusBin sb,int set) {
		// Remaining time in minutes; for example, 1 h 2 min gives 62.
		int time=sb.getWorkHour()*60+sb.getWorkMinute();
		Log.d("tag1","step："+set+" time:"+time+" lasttime:"+lastTime);
		if (time<=3) {
			// Fires when the countdown crosses into 3 minutes or less, or when it rose since the
			// last status. For example, lastTime 2 and time 3 fires, while lastTime 3 and time 2
			// does not.
			if (lastTime>3||lastTime<time) {
				String help;
				if (CookerView.mb != null) {
					int menuId = CookerView.mb.getId();
					// The database lookup uses the one-based step number, while nineItems below is
					// indexed by the zero-based step.
					DataBin db = getDataBin(menuId, set+1);
					help = getHelp(db);
					Log.d("tag1","step："+set+" time:"+time+" lasttime:"+lastTime+" nombhelp:"+help);
				} else {
					NineItem ni = nineItems.get(set);
					DataBin db = ni.getDataBin();
					help = getHelp(db);
					Log.d("tag1","step："+set+" time:"+time+" lasttime:"+lastTime+" help:"+help);
				}
				if (help!=null&&!help.equals("")) {
					Dialog d = AlertDialogService.getMsg(activity, help, rawService);
					d.show();
					String title = activity.getResources().getString(R.string.Multicooker);
					if (Altefen2Service.sb.getError() <= 0) {
						activity.sendBroadcast(CookerNotificationBroadcastTool
								.startCookerCookingBroadcast(title, help,
										R.raw.tap));
					}
				}
				
			}
			
		}
		lastTime = time;
		
	}

	private DataBin getDataBin(int menuId, int set) {
		DataBin db = dataSQLService.selectByMenuIdAndNumber(menuId, set);
		return db;
	}

	/**
	 * A missing bin or missing message both become "", so callers only need to check for
	 * emptiness.
	 */
	private String getHelp(DataBin db) {
		String help;
		if (db == null) {
			help = "";
		} else {
			help = db.getMsg();
			if (help == null) {
				help = "";
			}
		}
		return help;
	}

	private void addData(StatusBin sb) {
		if (sb.getNumber() > 14) {
			addNineData();
		} else {
			addSysData(sb);
		}

	}

	/**
	 * A system program is shown as one item built from its first-stage hours and minutes,
	 * temperature, number and pre value. The item is created on first use and updated in place
	 * afterwards.
	 */
	private void addSysData(StatusBin sb) {
		DataBin db = new DataBin(1, TimeHelp.getTime(sb.getFirstHours(),
				sb.getFirstMinutes()), sb.getTemp(), sb.getNumber(),
				sb.getPre(), 1);
		if (nineItem == null) {
			nineItem = new NineItem(activity, db, 1);
		} else {
			nineItem.setdata(db);
		}
		nineTitle.setItem(nineItem);
	}

	private void isKw(StatusBin sb) {
		boolean kw = MyBoolean.int2boolean(sb.getKw());
		radioSlide.setChecked(kw);
	}

	private void setImage(StatusBin sb) {
		int number = sb.getNumber();
		int p;
		// Program 14 and above use a rounded custom image taken from Altefen2Service.sb rather
		// than the parameter, with image_diy when that image is empty, and padding 10. Lower
		// numbers use the system image with padding 30.
		if (sb.getNumber() >= 14) {
			p = 10;
			if (Altefen2Service.sb.getImage() == null
					|| Altefen2Service.sb.getImage().equals("")) {
				menu_imageView.setImageBitmap(RoundService.getRound(activity,
						R.drawable.image_diy));
			} else {
				menu_imageView.setImageBitmap(RoundService
						.getRound(activity, Altefen2Service.sb.getImage()));
			}
		} else {
			p = 30;
			menu_imageView.setImageResource(SystemTypeHelp.getImage(number));
		}
		menu_imageView.setPadding(p, p, p, p);
	}

	private void setName(StatusBin sb) {
		int number = sb.getNumber();
		// Custom programs show the name carried in the status; system programs look up a string
		// resource by their number.
		if (sb.getNumber() > 14) {
			name_TextView.setText(sb.getName());
		} else {
			int title = SystemButtonTypeHelp.getString(number);
			name_TextView.setText(title);
		}
	}

	private void setLock(boolean b) {
		if (b) {
			lock_ImageView.setImageResource(R.drawable.locked_on);
		} else {
			lock_ImageView.setImageResource(R.drawable.locked_off);
		}
	}

	public void wifiIsLink(boolean b) {
		if (b) {
			wifi_ImageView.setImageResource(R.drawable.wifi_on);
		} else {
			wifi_ImageView.setImageResource(R.drawable.wifi_off);
		}
	}

}
