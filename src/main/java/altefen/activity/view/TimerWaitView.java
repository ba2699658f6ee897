/*
 * Builds its own waiting-for-start screen from the timer_wait layout, which callers get through
 * getView and attach themselves. setStatus refreshes it from each StatusBin: it sets the lock
 * icon, alerts when the device cancels cooking, then shows times, name, keep-warm state, step
 * table and keep-warm row visibility. Menus numbered above 14 count as custom and fill nine rows
 * from NineService.getBins(), while others show one row built from the status. Turning keep-warm
 * on is checked against a 73-degree limit before KeepWarmService is told. initView must run before
 * initFont and initListener, which use its views.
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
import altefen.bin.DataBin;
import altefen.bin.DataRangeBin;
import altefen.bin.MenuBin;
import altefen.bin.StatusBin;
import altefen.help.Add0Help;
import altefen.help.MyBoolean;
import altefen.help.RadioSlideHelp;
import altefen.help.SystemButtonTypeHelp;
import altefen.help.TimeHelp;
import altefen.listener.OnChangedListener;
import altefen.service.AlertDialogService;
import altefen.service.Altefen2Service;
import altefen.service.DataRangeService;
import altefen.service.DiyService;
import altefen.service.FontService;
import altefen.service.KeepWarmService;
import altefen.service.NineService;
import altefen.view.NineItem;
import altefen.view.NineTitle;
import altefen.view.RadioSlide;
import altefen.view.RotateImage;

import java.util.List;

public class TimerWaitView {

	private Activity activity;
	private LayoutInflater li;
	private View view;
	//--service---------------------------
	private FontService fontService;
	private TextView time_TextView;
	private TextView name_TextView;
	private TextView hour_TextView;
	private TextView minute_TextView;
	private TextView start_textView;
	private TextView kw_TextView;
	private ImageView wifi_ImageView;
	private ImageView lock_ImageView;
	private Button cancel_Button;
	private LinearLayout kw_linearLayout;
	private LinearLayout data_LinearLayout;
	private LinearLayout kw_all_linearLayout;
	private LinearLayout cancel_linearLayout;
	private RelativeLayout image_linearLayout;
	private NineItem ni;
	private NineTitle nt;
	private List<NineItem> nineItems;//9段数据集合
	private RadioSlide radioSlide;//保温开关
	/**
	 * Static, so the last status outlives any one instance; null means none has been seen yet,
	 * which lets the very first cancelled status raise the alert.
	 */
	public static StatusBin myStatusBin = null;//用来对比设备是否突然停止运行
	public static MenuBin mb;//保存菜单值
	
	public TimerWaitView(Activity activity){
		this.activity = activity;
		this.initView();
		this.initService();
		this.initFont();
		this.initListener();
	}
	
	private void initListener() {
		radioSlide.SetOnChangedListener("", new OnChangedListener(){
			@Override
			public void OnChanged(String strName,boolean CheckState) {
				// Only turning the switch on is validated; turning it off always sends false
				// straight away.
				boolean b = radioSlide.isChecked();
				if(b){
					//判断当前的温度是否低于73,并且是否是最后一个步骤
					if(Altefen2Service.sb==null||Altefen2Service.sb.getNumber()>14){
						//自定义菜单
						if(Altefen2Service.sb!=null&&DiyService.isLastItemlow(NineService.getBins())){
							//温度低于73度
							String msg = activity.getString(R.string.templowlast);
							AlertDialogService.getMsg(activity,msg).show();
							radioSlide.setChecked(!b);
							return;
						}
					}else{
						//系统菜单
						if(Altefen2Service.sb!=null&&Altefen2Service.sb.getTemp()<73){
							//温度低于73度
							String msg = activity.getString(R.string.templowlast);
							AlertDialogService.getMsg(activity,msg).show();
							radioSlide.setChecked(!b);
							return;
						}
					}
					KeepWarmService.sendKw(true);
				}else{
					//关闭保温
					KeepWarmService.sendKw(false);
				}
			}});		
	}

	private void initFont() {
		fontService.setTypeface(time_TextView);
		fontService.setTypeface(name_TextView);
		fontService.setTypeface(kw_TextView);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(hour_TextView,"font/HelveticaLT25UltraLight.ttf");
		fontService.setTypeface(minute_TextView,"font/HelveticaLT25UltraLight.ttf");
		fontService.setTypeface(start_textView);
	}

	private void initService(){
		fontService = new FontService(activity);
	}
	
	private void initView(){
		li = LayoutInflater.from(activity);
		view = li.inflate(R.layout.timer_wait,null);
		// LinearLayout parameters filling both directions, so the screen takes the whole
		// LinearLayout it is added to.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		image_linearLayout = (RelativeLayout)view.findViewById(R.id.image_linearLayout);
		time_TextView = (TextView)view.findViewById(R.id.time_textView);
		name_TextView = (TextView)view.findViewById(R.id.name_textView);
		kw_linearLayout = (LinearLayout)view.findViewById(R.id.kw_linearLayout);
		kw_TextView = (TextView)view.findViewById(R.id.kw_textView);
		cancel_Button = (Button)view.findViewById(R.id.cancel_button);
		data_LinearLayout = (LinearLayout)view.findViewById(R.id.data_linearLayout);
		wifi_ImageView = (ImageView)view.findViewById(R.id.wifi_imageView);
		lock_ImageView = (ImageView)view.findViewById(R.id.lock_imageView);
		hour_TextView = (TextView)view.findViewById(R.id.hour_textView);
		minute_TextView = (TextView)view.findViewById(R.id.minute_textView);
		start_textView = (TextView)view.findViewById(R.id.start_textView);
		kw_all_linearLayout = (LinearLayout)view.findViewById(R.id.kw_all_linearLayout);
		cancel_linearLayout = (LinearLayout)view.findViewById(R.id.cancel_linearLayout);
		this.addRotate();//添加一个转动图像
		this.addKw();//添加保温开关
		this.addNineTitle();//添加9段参数表--大标题，9个子标题，未填充数据
	}
	
	private void addNineTitle() {
		nt = NineService.getTitle(activity);
		data_LinearLayout.addView(nt.getV());
	}
	
	//向9段标题中添加数据
	private void addNineData(){
		if(nineItems==null){
			// Items are built once from the bins present at the first call; later calls reuse them
			// and only reset their data.
			nineItems = NineService.getItems(activity,NineService.getBins());
		}
		// Fixed at nine rows, so both nineItems and NineService.getBins() must hold at least nine
		// entries.
		for(int i=0;i<9;i++){
			NineItem item = nineItems.get(i);
			DataBin db = NineService.getBins().get(i);
			item.setdata(db);
		}
		nt.setList(nineItems);//添加进9段参数表
	}
	
	private void addKw() {
		radioSlide = RadioSlideHelp.getBin(activity);
		kw_linearLayout.addView(radioSlide);
	}
	
	private void addRotate() {
		RotateImage ri = new RotateImage(activity,R.drawable.rotate_2);
		image_linearLayout.addView(ri);
		
	}
	
	public View getView(){
		return view;
	}
	
	public void setStatus(StatusBin sb) {
		//---检测--------------------
		this.setLock(MyBoolean.int2boolean(sb.getLockStatus()));
		String title = activity.getResources().getString(R.string.Multicooker);
		// The alert fires only on the change into a cancelled state: previous flag 0 and new flag
		// 1 alerts, but a following status still at 1 does not, because myStatusBin is replaced
		// only after this check.
		if((sb.getCancelbycooker())>0){
			if(myStatusBin==null||((myStatusBin.getCancelbycooker())<=0)) {
				AlertDialogService.getMsg(activity,R.string.cookingStopedbyDevice).show();
				// The notification broadcast goes out only when no error is reported; the dialog
				// is shown in both cases.
				if((sb.getError())<=0){
					activity.sendBroadcast(CookerNotificationBroadcastTool.startCookerCookingBroadcast(title, activity.getResources().getString(R.string.cookingStopedbyDevice), R.raw.tap));
				}
				
			}
		}
		myStatusBin = sb;//用来检测设备是否停止运行
		this.setTimerTime(sb);
		this.setCountdownTime(sb);//剩下的时间
		this.setName(sb);//设置菜单名称，系统或者自定义菜单
		this.isKw(sb);//是否开启保温
		this.addData(sb);//设置9段参数表格
		this.haveKw(sb);//是否有保温开关
	}
	
	//判断是否有保温开关
	private void haveKw(StatusBin sb) {
		int number = sb.getNumber();
		// The range entry for the menu number decides whether a keep-warm switch applies, so one
		// must exist for every number received.
		DataRangeBin d = DataRangeService.selectByNumber(number);
		boolean b = d.isHaveKW();
		if(b){
			kw_all_linearLayout.setVisibility(LinearLayout.VISIBLE);
			// With the switch row shown the cancel area gets weight 2; with the row gone it gets
			// weight 4.
			cancel_linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,2f));
		}else{
			kw_all_linearLayout.setVisibility(LinearLayout.GONE);
			cancel_linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,4f));
		}
	}

	private void setCountdownTime(StatusBin sb) {
		int time = TimeHelp.getTime(sb.getHour(), sb.getMinute());
		int timerTime = TimeHelp.getTime(sb.getTimerHour(), sb.getTimerMinute());
		// The 24*60 wrap treats both values as minutes of the day: a timer at 01:15 seen at 23:30
		// gives 75 - 1410 = -1335, so 75 + 1440 - 1410 = 105 minutes remain, shown as 01 and 45.
		int endTime = timerTime - time;
		if(endTime<0){
			endTime = timerTime + 24*60 - time;
		}
		this.setCountdownTime(endTime);
	}

	private void setCountdownTime(int endTime) {
		int hour = TimeHelp.getHour(endTime);
		int minute = TimeHelp.getMinute(endTime);		
		hour_TextView.setText(Add0Help.add0(hour));
		minute_TextView.setText(Add0Help.add0(minute));
	}

	private void setTimerTime(StatusBin sb) {
		time_TextView.setText(TimeHelp.getString(sb.getTimerHour(),sb.getTimerMinute()));
	}
	
	//标记正在工作的步骤
	private void setWorkItem(StatusBin sb){
		for(int i=0;i<nineItems.size();i++){
			NineItem ni = nineItems.get(i);
			if(i==sb.getStep()){
				ni.isWork(true);
			}else{
				ni.isWork(false);
			}
		}
	}

	private void addData(StatusBin sb) {
		if(sb.getNumber()>14){
			//自定义菜单
			this.addNineData();
		}else{
			this.addSysData(sb);//减少频繁new对象
		}
	}

	//系统菜单的数据填充
	private void addSysData(StatusBin sb) {
		// A new DataBin is made on every status from the working time, temperature, number and pre
		// value; only the NineItem is kept between updates.
		DataBin db = new DataBin(1,TimeHelp.getTime(sb.getWorkHour(),sb.getWorkMinute()),sb.getTemp(),sb.getNumber(),sb.getPre(),1);
		if(ni==null){
			ni = new NineItem(activity,db);
		}else{
			ni.setdata(db);
		}		
		// Replaces the table contents with this single row on each system-menu status.
		nt.setItem(ni);
	}

	private void isKw(StatusBin sb) {
		boolean kw = MyBoolean.int2boolean(sb.getKw());
		// Mirrors the device's keep-warm flag on every status, so the switch follows the device
		// rather than the last local toggle.
		radioSlide.setChecked(kw);
	}
	
	private void setName(StatusBin sb){
		int number = sb.getNumber();
		// Custom menus show the name carried in the status; system menus look up a label by
		// number, e.g. 3 goes through SystemButtonTypeHelp.
		if(sb.getNumber()>14){
			name_TextView.setText(sb.getName());//自定义菜单
		}else{
			name_TextView.setText(SystemButtonTypeHelp.getString(number));//系统菜单
		}
	}
	
	//检测设备是否上锁
	private void setLock(boolean b) {
		if(b){
			//上锁
			lock_ImageView.setImageResource(R.drawable.locked_on);
		}else{
			//解锁
			lock_ImageView.setImageResource(R.drawable.locked_off);
		}
	}

	/**
	 * Called from outside with the connection state; it only swaps the wifi icon and touches no
	 * other view.
	 */
	public void wifiIsLink(boolean b) {
		if(b){
			//连接
			wifi_ImageView.setImageResource(R.drawable.wifi_on);
		}else{
			//断开
			wifi_ImageView.setImageResource(R.drawable.wifi_off);
		}
	}
}
