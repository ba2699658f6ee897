/*
 * Fills a timer-confirmation screen whose views already exist in the activity's layout. The
 * constructor finds them by id, sets their typefaces, and appends a disabled keep-warm switch and
 * a nine-step table header. setMenuBin is the entry point: a menu number above 14 shows the custom
 * menu's name and its step list, which is loaded once through MenuService and cached on the
 * MenuBin. Any other number shows the system label and one step built from its DataBin.
 * initService must run first because initFont uses fontService.
 */
package altefen.activity.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.connect.MyLog;
import altefen.help.RadioSlideHelp;
import altefen.help.SystemTypeHelp;
import altefen.service.FontService;
import altefen.service.MenuService;
import altefen.service.NineService;
import altefen.view.NineShowItem;
import altefen.view.NineShowTitle;
import altefen.view.RadioSlide;

import java.util.List;

public class TimerView {
	
	private Activity activity;
	//--service-----------------------
	private FontService fontService;
	private MenuService menuService;

	private TextView title_TextView;
	private TextView name_TextView;
	private TextView name_value_TextView;
	private TextView time_TextView;
	private TextView time_value_TextView;
	private TextView kw_TextView;
	private Button confirm_Button;
	private LinearLayout kw_LinearLayout;
	private LinearLayout nine_LinearLayout;//9段参数
	private NineShowTitle nine_title;
	/**
	 * Created on the first non-null custom list and then reused, so later menus only overwrite the
	 * rows' data.
	 */
	private List<NineShowItem> nine_items;//一个菜单中，有多少个9段参数
	private RadioSlide radioSlide;//保温开关
	
	public TimerView(Activity activity){
		this.activity = activity;
		this.initService();
		this.initView();
		this.initFont();
	}
	
	private void initFont() {
		fontService.setTypeface(title_TextView,FontService.str2);
		fontService.setTypeface(name_TextView);
		fontService.setTypeface(name_value_TextView);
		fontService.setTypeface(time_TextView);
		fontService.setTypeface(time_value_TextView);
		fontService.setTypeface(kw_TextView);
		fontService.setTypeface(confirm_Button);
	}

	private void initService(){
		fontService = new FontService(activity);
		menuService = new MenuService(activity);
	}

	private void initView(){
		title_TextView = (TextView)activity.findViewById(R.id.title_textView);
		name_TextView = (TextView)activity.findViewById(R.id.name_textView);
		name_value_TextView = (TextView)activity.findViewById(R.id.name_value_textView);
		time_TextView = (TextView)activity.findViewById(R.id.time_textView);
		time_value_TextView = (TextView)activity.findViewById(R.id.time_value_textView);
		kw_TextView = (TextView)activity.findViewById(R.id.kw_textView);
		confirm_Button = (Button)activity.findViewById(R.id.confirm_button);
		kw_LinearLayout = (LinearLayout)activity.findViewById(R.id.kw_linearLayout);
		nine_LinearLayout = (LinearLayout)activity.findViewById(R.id.nine_linearLayout);
		//--------------------设置保温开关
		radioSlide = RadioSlideHelp.getBin(activity);
		// Disabled and pre-checked, the switch only shows that keep-warm is on; no listener is
		// attached here.
		radioSlide.setEnabled(false);
		radioSlide.setChecked(true);
		kw_LinearLayout.addView(radioSlide);
		this.addNine();//显示9段参数
	}
	
	private void addNine() {
		nine_title = NineService.getShowTitle(activity);
		nine_LinearLayout.addView(nine_title.getV());
	}
	

	//--填充--9段参数--item
	//每一个9段参数
	private void addNine(List<DataBin> list){
		if(list==null){
			MyLog.log("定时显示的菜单中，9段参数为空");
		}else{
			// Clears the table before refilling so rows from an earlier menu do not stay; on a
			// null list nothing is cleared and the old rows remain.
			nine_title.remoreAll();
			if(nine_items==null){
				nine_items = NineService.getShowItem(activity);
			}
			for(int i=0;i<list.size();i++){
				//--每一个item设置参数
				NineShowItem item = nine_items.get(i);
				DataBin db = list.get(i);
				item.setBin(db,i+1);
			}
			nine_title.addViews(nine_items);
		}
	}

	
	
	//--系统菜单---------------------------
	private void addNine(NineShowItem item){
		if(item!=null){
			nine_title.remoreAll();
			nine_title.addViews(item);
		}
	}
	
	
	
	
	
	public Activity getActivity() {
		return activity;
	}

	public void setMenuBin(MenuBin mb) {
		// Numbers above 14 are custom menus: 15 goes to setDiyMenu, 14 to setSysMenu; mb must not
		// be null.
		if(mb.getNumber()>14){
			//自定义菜单
			this.setDiyMenu(mb);
		}else{
			//系统菜单
			this.setSysMenu(mb);
		}
	}
	
	private void setSysMenu(MenuBin mb){
		name_value_TextView.setText(SystemTypeHelp.getString(mb.getNumber()));
		DataBin db = mb.getDataBin();
		NineShowItem item = new NineShowItem(activity,db);
		this.addNine(item);
	}
	
	//自定义
	private void setDiyMenu(MenuBin mb){
		//---设置菜单名称
		name_value_TextView.setText(mb.getName());
		//--填充9段参数
		this.addNine(this.addList(mb).getList());
	}
	
	//获取指定菜单的9段参数--list----------------
	private MenuBin addList(MenuBin mb){		
		// A null list triggers a lookup by menu id whose result is stored on mb, so a later call
		// with the same MenuBin skips it; an empty list is kept as is.
		if(mb.getList()==null){
			List<DataBin> list = menuService.getDataBins(mb.getId());
			mb.setList(list);
		}
		return mb;
	}
}
