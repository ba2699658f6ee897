/*
 * Routes each packet received from the cooker over Wi-Fi by its first byte and shows the screen
 * that matches the reported cooker status. The status path (0xB1) parses a new StatusBin, raises
 * error dialogs and system notification broadcasts when the error or status changes, then swaps
 * the host view to the home, cooking, keep-warm or timer-wait screen. The swap methods share the
 * static itemType and create each screen lazily, so a screen already shown is only refreshed, not
 * rebuilt. The public methods send control packets, open other activities, and import bundled
 * recipe text assets into the local menu store.
 */
package altefen.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennotia.CookerNotificationBroadcastTool;

import altefen.ToastNew.ToastNew;
import altefen.activity.MenuOneShowActivity;
import altefen.activity.R;
import altefen.activity.SettingActivity;
import altefen.activity.TimerActivity;
import altefen.activity.view.CookerView;
import altefen.activity.view.Altefen2View;
import altefen.activity.view.HomeView;
import altefen.activity.view.KwView;
import altefen.activity.view.TimerWaitView;
import altefen.bin.AlertConfirmBin;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.bin.StatusBin;
import altefen.connect.MyLog;
import altefen.sql.SetupData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//cooker2 service
public class Altefen2Service {
	
	
	//页面标记
	public static int itemType = -1;
	
	/**
	 * Static, so every instance and any other class reading it sees the latest parsed status;
	 * showStatus replaces it on each 0xB1 packet.
	 */
	public static StatusBin sb = null; // 当前的状态
	/**
	 * The status that sb held just before the most recent 0xB1 packet was parsed; it is null until
	 * a second packet arrives.
	 */
	public static StatusBin lastsb = null; // 上一个状态
	/**
	 * Last link state passed to wifiIsLink; each isXxx method copies it onto the screen it shows,
	 * so a newly shown screen gets the current link state.
	 */
	private boolean wifiIsLink; //wifi是否连接
	private HomeView home_View; //home页面
	private CookerView cooker_View; //烹饪页面
	private KwView kw_View; //保温页面
	private TimerWaitView timerView; //预约等待页面
	/**
	 * Settings store used to read the mute flag at construction and write it back in onDestroy.
	 */
	private SetupData setupData;

	// 指定返回页面
	public static final int ToSettingActivity = 11;
	public static final int ToMenuOneShowActivity = 12;
	/**
	 * Request code for the timer activity; private, unlike the other two codes.
	 */
	private static final int ToTimerActivity = 10;

	private Context context;
	private MenuService menuService;
	
	private Altefen2View view;
	/**
	 * Static, but it is only assigned in the constructor, so the static import helpers need an
	 * instance to have been built first.
	 */
	private static Gson gson;

	public Altefen2Service(Context context, Altefen2View view){
		this.context = context;
		this.view = view;

		// Shows the home screen before anything else is set up; getHomeView only needs view, so
		// this works before setupData and menuService exist.
		toHome();

		this.setupData = SetupData.getSetupData(context);
		
		// Restores the saved mute flag into RawService's static field; onDestroy saves whatever
		// value that field holds at that point.
		RawService.isMute = setupData.readBoolean("IsMute", false);
		
		
		menuService = new MenuService(context);
		
		// Must be assigned before import2, importRu2 or loadrepices run, because addTxt2Bin and
		// addTxtru2Bin parse with this field.
		gson = new Gson();

	}
	
	public void onDestroy(){
		
		MyLog.log("RawService.isMute:" + RawService.isMute);
		// Persists the mute flag under the same "IsMute" key the constructor reads.
		setupData.saveboolean("IsMute", RawService.isMute);
	}
	
	//跳转到首页
	public void toHome() {
		// itemType 0 means home is already shown, so nothing is rebuilt or re-added; a null view
		// skips the switch entirely.
		if(view != null && itemType != 0){
			itemType = 0;
			HomeView homeView = getHomeView();
			// Polls every 30 ms until getHomeView returns a screen.
			while(homeView==null) {
				homeView = getHomeView();
				SystemClock.sleep(30);
				
			}
			view.setView(homeView);
			view.isHome(true);
		}
	}
	
	//跳转到烹饪
	private void toCooker() {
		// itemType 1 marks the cooking screen; the check keeps repeated status packets from
		// re-setting the same view.
		if(itemType != 1){
			itemType = 1;
			view.setView(getCookerView());
			view.isHome(false);
		}
	}

	//跳转到预约等待页面并更新状态
	private void isTimer(StatusBin sb) {
		// Switches first so the timer screen exists and is shown before it receives the new status
		// and link state.
		toTimer();
		getTimerView().setStatus(sb);
		getTimerView().wifiIsLink(wifiIsLink);
	}

	//跳转到home页面并更新状态
	private void isHome(StatusBin sb) {
		toHome();
		getHomeView().setStatus(sb);
		getHomeView().wifiIsLink(wifiIsLink);
	}

	//跳转到烹饪页面并更新状态
	private void isCooker(StatusBin sb) {
		toCooker();
		getCookerView().setStatus(sb);
		// A pre value of 1 hides the edit controls on the cooking screen; any other value shows
		// them.
		if(sb.getPre() == 1){
			getCookerView().ShowEditVisibility(false);
		}else{
			getCookerView().ShowEditVisibility(true);
		}
		
		getCookerView().wifiIsLink(wifiIsLink);
	}

	//跳转到保温页面并更新状态
	private void isKw(StatusBin sb) {
		toKw();
		getKwView().setStatus(sb);
		getKwView().wifiIsLink(wifiIsLink);
	}
	
	//返回homeview
	private HomeView getHomeView() {
		// Returns null when there is no host view, since the screen needs the host activity to be
		// built.
		if(view == null){
			return null;
		}
		
		if(home_View == null){
			home_View = new HomeView(view.getActivity());
		}
		return home_View;
	}
	//返回cooker页面
	private CookerView getCookerView() {
		if(cooker_View == null){
			cooker_View = new CookerView(view.getActivity());
		}
		return cooker_View;
	}

	//打开log日志界面
	public void toLog(){
		view.toLog();
	}
	
	public void toWifi(boolean isFirst) {
		view.toWifi(isFirst);
	}
	
	//初始化wifi连接服务
	public void initWifi(Handler mHandler, Activity activity) {
		WifiConnectService.init(mHandler, activity);
	}
	
	//设置是否连接
	public void wifiIsLink(boolean b) {
		wifiIsLink = b;
		// Only the screen that itemType marks as current is told about the link change; the others
		// get wifiIsLink when they are next shown. Values 3 and 4 both map to the timer-wait
		// screen, and -1 matches no case.
		switch(itemType){
		case 0 : getHomeView().wifiIsLink(b); 
			break;
		case 1 : getCookerView().wifiIsLink(b); 
			break;
		case 2 : getKwView().wifiIsLink(b); 
			break;
		case 3 :
		case 4 : getTimerView().wifiIsLink(b); 
			break;
		}
	}
	
	//指令处理层
	public void handlerData(byte[] buffer){
		// Null or empty packets are dropped because the first byte selects the handler.
		if(buffer == null || buffer.length < 1){
			return;
		}
		
		// Java bytes are signed, so 0xDE reads as -34, 0xB1 as -79, and so on; packets with any
		// other first byte are ignored.
		switch(buffer[0]){
		
		case -34: // 0xDE
			handlerDE(buffer); //升级固件处理
			break;
		
		case -79 : // 0xB1
			showStatus(buffer); //显示状态指令处理
			break;

		case -78 : // 0xB2
			importMenu(buffer); //导入菜单包裹处理
			break;

		case -77 : // 0xB3
			handlerB3(buffer); //烹饪参数
			break;

		case -76 : // 0xB4
			handlerB4(buffer); //包指令处理
			break;
		}
	}

	//导入菜单
	private void importMenu(byte[] buffer) {
		UploadService.addMenu(buffer, context);
	}

	//b3处理
	private void handlerB3(byte[] buffer) {
		// Parses the cooking-parameter packet into DataBin items and hands them to NineService.
		List<DataBin> list = DataProtocolService.b3Parse(buffer);
		NineService.setUploadBin(list);
	}

	//b4处理
	private void handlerB4(byte[] buffer) {
		// Needs a second byte, which holds the sub-command.
		if(buffer.length < 2){
			return;
		}
		
		switch(buffer[1]){
		
		// Sends the nine-step menu, then the custom timer, then starts the download, in that
		// order.
		case -84: // 0xAC
			MenuService.sendData(); //上传九段菜单
			TimerService.sendDiyTimer(); //上传自定义预约
			MenuService.downData(); //下载数据
			break;

		case -87: // 0xA9
			// Each 0xA9 packet either completes the menu download, broadcasting DownloadOk, or
			// requests the next part.
			if(MenuService.isDownloadOk()){
				BroadcastService.sendBroadcast(context, MenuService.DownloadOk);
				MenuService.downloadMenuOk();
			}else{
				MenuService.downloadMenu();
			}
			break;

		case -94: // 0xA2
			// Answers the 0xA2 query with the current status packet built by DataProtocolService.
			byte[] buffer2 = DataProtocolService.getA8Statue();
			WifiConnectService.mConncetInterface.writeAgreement(buffer2);
			break;

		case -86: // 0xAA
			BroadcastService.sendBroadcast(context, UploadService.UploadComplete);
			break;

		case -54: // 0xCA
			ToastNew.makeText(context, R.string.pcs, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	private void handlerB6(byte[] buffer) {
		if(buffer.length < 3){
			return;
		}
	}

	//de指令处理
	private void handlerDE(byte[] buffer) {
		BroadcastService.sendUpgradeBroadcast(context, buffer[1]);
	}

	//显示cooker状态
	private void showStatus(byte[] buffer) {
		//错误码对应的提示
		int[] errlist = {-1, R.string.ERR1, R.string.ERR2, R.string.ERR3, R.string.ERR5, R.string.ERR6, 
				R.string.ERR10, R.string.ERR11, R.string.ERR12, R.string.ERR13};
		
		// With no previous status, the old error and status both count as 0, so the first packet's
		// nonzero error or status counts as a change.
		int olderrorcod = 0;
		int oldstatus = 0;
		
		if(sb != null){
			olderrorcod = sb.getError();
			oldstatus = sb.getStatus();
		}
		
		// The old status is saved before sb is replaced, so lastsb and the old values describe the
		// packet before this one.
		lastsb = sb;
		// If parsing returns null, nothing below runs and the screen stays as it was.
		sb = DataProtocolService.b1Parse(buffer, context);
		
		if(sb != null){
		
			// Numbers above 14 are custom menus; the matching menu is looked up by its only id and
			// stored in CookerView's static mb for the cooking screen.
			if(sb.getNumber() > 14){ //自定义
				MenuService menuService = new MenuService(context);
				CookerView.mb = menuService.selectByOnlyId(sb.getOnlyId());
			}
			
			//显示Alert
			RawService rawService = new RawService(context, R.raw.tap);
			// An error dialog appears only when the error is positive and differs from the
			// previous one, so a repeated error code does not show the dialog again.
			if (sb.getError() > 0 && sb.getError() != olderrorcod) {
				// errlist holds 10 entries, with index 0 unused. For error 3 the dialog shows
				// R.string.ERR3. Error 10 or higher falls outside the table, so the dialog shows
				// the literal text "ERR10", and no notification broadcast is sent.
				if(sb.getError() >= errlist.length){
					
					//超出ERR的msg
					AlertDialogService.getMsg(context,  "ERR" + sb.getError(), rawService).show();
					
				}else{
					// The error code is used directly as the index, so error 4 selects
					// R.string.ERR5, the fifth entry.
					AlertDialogService.getMsg(context, context.getResources().getString(errlist[sb.getError()]), rawService).show();
					context.sendBroadcast(
							CookerNotificationBroadcastTool.startCookerWarmingBroadcast(R.string.Multicooker,	errlist[sb.getError()], R.raw.tap));
				}
			}
			
			int status = sb.getStatus();
			MyLog.log("static:"+status);
			// Statuses 5, 6, 7 and above 8 match no case, leaving the current screen and itemType
			// unchanged.
			switch (status) {
			case 0: // 待机中
				
				// Standby sends the ending broadcast only on the transition into standby and only
				// when no error is reported.
				if (oldstatus != status) {
					if (sb.getError() <= 0) {
						context.sendBroadcast(
								CookerNotificationBroadcastTool.startCookerEndingBroadcast());
					}
				}
				
				isHome(sb);
				break;

			case 1: // 烹饪
				// For custom menus the cooking-start note appends the step text and " 1".
				if (oldstatus != status && sb.getError() <= 0) {
					String title = context.getResources().getString(R.string.Multicooker);
					String note;
					if(sb.getNumber() > 14){
						note = context.getResources().getString(R.string.Cookingstarted) + context.getResources().getString(R.string.step) + " 1";

					}else{
						note = context.getResources().getString(R.string.Cookingstarted);
					}
					context.sendBroadcast(
							CookerNotificationBroadcastTool.startCookerCookingBroadcast(title, note, R.raw.tap));
				}
				
				isCooker(sb);
				break;
			case 2: // 保温
				// The keep-warm notification is sent once per entry into status 2, and only
				// without an error.
				if (oldstatus != status) {
					if (sb.getError() <= 0) {
						context.sendBroadcast(
								CookerNotificationBroadcastTool.startCookerWarmingBroadcast(R.string.Multicooker,
										R.string.Keepwarmmode, R.raw.tap));
					}
				}
				isKw(sb);
				break;

			case 3: // 预约
			case 4: // 预约
				// Statuses 3 and 4 both show the timer-wait screen, and a change between them
				// sends the ordering broadcast again.
				if (oldstatus != status && sb.getError()<=0) {
					context.sendBroadcast(
							CookerNotificationBroadcastTool.startCookerOrderingBroadcast(R.string.Multicooker,
									R.string.Timercountdownison, R.raw.tap));
				}
				isTimer(sb);
				break;
			
			// The device-stopped dialog shows on entry into status 8 even when there is an error;
			// only the notification broadcast depends on the error being 0 or below.
			case 8: // 设备停止烹饪
				
				if (oldstatus != status){
					AlertDialogService.getMsg(context, R.string.cookingStopedbyDevice).show();
					if(sb.getError() <= 0){
						context.sendBroadcast(
								CookerNotificationBroadcastTool.startCookerWarmingBroadcast(R.string.Multicooker, R.string.cookingStopedbyDevice, R.raw.tap));
					}
				}
				isHome(sb);
				break;
			}
		}
	}

	//转换到定时等待页面
	public void toTimer() {
		
		// Status 4 also lands here and sets itemType to 3, so the 3 and 4 cases in wifiIsLink
		// reach the same screen.
		if(itemType != 3){
			itemType = 3;
			view.setView(getTimerView());
			view.isHome(false);
		}
	}

	//返回waitView对象
	private TimerWaitView getTimerView() {
		if(timerView == null){
			timerView = new TimerWaitView(view.getActivity());
		}
		return timerView;
	}

	//跳转到保温界面
	private void toKw() {
		if(itemType != 2){
			itemType = 2;
			view.setView(getKwView());
			view.isHome(false);
		}
	}

	//返回kwview对象
	private KwView getKwView() {
		if(kw_View == null){
			kw_View = new KwView(view.getActivity());
		}
		return kw_View;
	}
	
	//停止等待
	public void cancel(){
		// Sends the A7 packet; cancelCook and cancel both send this same packet.
		byte[] buffer = DataProtocolService.getA7();
		WifiConnectService.mConncetInterface.writeAgreement(buffer);
	}
	
	public void cancelCook(){
		// Reads the static sb; with pre 1 an under-pressure message is shown, but the cancel
		// packet is still sent afterward.
		if(sb.getPre() == 1){//压力
			AlertDialogService.getMsg(context, R.string.underpressure).show();
		}
		
		byte[] buffer = DataProtocolService.getA7();
		WifiConnectService.mConncetInterface.writeAgreement(buffer);
	}
	
	//跳到保温界面
	public void toKwCommand() {
		// Only sends the A1 command; the keep-warm screen appears once a status packet reports
		// status 2.
		byte[] buffer = DataProtocolService.getA1();
		WifiConnectService.mConncetInterface.writeAgreement(buffer);
	}

	//转换到diy界面
	public void toDiy() {
		view.toDiy();
	}

	//转换到MenuShow页面
	public void toMenuShow() {
		view.toMenuShow();
	}

	//转换到定时预约页面
	public void toTimerSetting() {
		// The result comes back to the host activity under the private ToTimerActivity request
		// code.
		view.getActivity().startActivityForResult(new Intent(context, TimerActivity.class), ToTimerActivity);
	}

	//转换到设置页面
	public void toSetting() {
		view.getActivity().startActivityForResult(new Intent(context, SettingActivity.class), ToSettingActivity);
	}
	
	/**
	 * 显示菜单
	 * @param id 菜单ID
	 */
	public void showOneMenu(int id) {
		Intent in = new Intent(context, MenuOneShowActivity.class);
		in.putExtra("id", id);
		view.getActivity().startActivityForResult(in, ToMenuOneShowActivity);
	}

	//发送时间
	public void sendTime() {
		byte[] buffer = DataProtocolService.getA2Time();
		WifiConnectService.mConncetInterface.writeAgreement(buffer);
	}
	
	//取消烹饪
	public void cancelCooker() {
		// Opens a confirmation dialog; the cancel packet goes out only from the confirm button.
		final AlertConfirmBin acb = AlertDialogService.getAlertConfrim(context, context.getString(R.string.cwbcy));
		final Dialog d = acb.getD();
		d.show();

		acb.getCancel_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		// Dismisses the dialog before sending, so it closes even if the write fails.
		acb.getConfrim_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
				cancel();
			}
		});
	}

	//导入menu包裹到本地数据
	public void import2(AssetManager assets) throws IOException{
		// Copies asset images before the menus are parsed and inserted.
		AddFood2Cooker.image2sdk(assets);
		List<MenuBin>  mb = addTxt2Bin(assets);
		Log.d("bjx", "MenuShow.import(assets)   "+mb.size());
		menuService.insert(mb);
	}

	public void importRu2(AssetManager assets) throws IOException{
		AddFood2Cooker.image2sdk(assets);
		List<MenuBin>  mb = addTxtru2Bin(assets);
		menuService.insert(mb);
	}
	
	//导入menu包裹到本地数据
	public static void loadrepices(AssetManager assets,MenuService menuService) throws IOException{
        AddFood2Cooker.image2sdk(assets);
        List<MenuBin>  mb = addTxt2Bin(assets);
        menuService.insert(mb);
    }
	
	private static  List<MenuBin> addTxt2Bin(AssetManager assets) throws IOException {
		List<MenuBin> list = new ArrayList<MenuBin> ();
		
		String[] files = assets.list("txt");
		MyLog.log("leng:" + files.length);
		for(String name : files){
			String path = "txt/" + name;
			Log.d("addTxt",path);
			String data = AddFood2Cooker.loadTxt(assets, path);
			// Only the text before the first "--" is parsed as JSON; a file without "--" gives
			// indexOf -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
			int count  = data.indexOf("--");
			String bin = data.substring(0,count);
			MenuBin mb = gson.fromJson(bin, MenuBin.class);
			// Menus from the "txt" folder are tagged with language 1.
			mb.setLanguage(1);
			list.add(mb);
		}
		
		return list;
		
	}
	
	private  static List<MenuBin> addTxtru2Bin(AssetManager assets) throws IOException {
			List<MenuBin> list = new ArrayList<MenuBin> ();
			
			String[] files = assets.list("txtru");
			MyLog.log("leng:" + files.length);
			for(String name : files){
				String path = "txtru/" + name;
				Log.d("addTxt",path);
				String data = AddFood2Cooker.loadTxt(assets, path);
				int count  = data.indexOf("--");
				String bin = data.substring(0,count);
				MenuBin mb = gson.fromJson(bin, MenuBin.class);
				// Menus from the "txtru" folder are tagged with language 2; otherwise the steps
				// match addTxt2Bin.
				mb.setLanguage(2);
				list.add(mb);
			}
			
			return list;
			
		}
	
}
