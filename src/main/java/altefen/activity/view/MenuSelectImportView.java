/*
 * Builds and runs a recipe-picking screen on an existing activity layout. The constructor finds
 * the views. A background thread then waits for the button area to be measured and hands off to
 * the UI thread, which fills in fourteen system checkboxes and the grouped custom recipes.
 * Checkbox listeners record picks in the static diyMap and timer_menuBin, and the rule they apply
 * depends on the static workType read from the launching intent: Download caps the number of picks
 * and Timer keeps a single pick. A search box swaps in a result list, and tapping a result returns
 * to the custom tab with that recipe's group moved to the top. The confirm button rejects an empty
 * selection, then either opens the download picker or finishes with RESULT_OK.
 */
package altefen.activity.view;

import android.os.SystemClock;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.DownloadSelectActivity;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.help.MenuSelectHelp;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.MenuService;
import altefen.service.MenuShowService;
import altefen.sql.MenuSQLService;
import altefen.view.FindItem;
import altefen.view.MenuSelectDiyItemImport;
import altefen.view.MenuSelectDiySubItem;
import altefen.view.MenuSelectSysButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title 菜谱选择界面
 * 
 */
public class MenuSelectImportView {

	/**
	 * 当前显示模式：0 系统菜谱，1 自定义菜谱
	 */
	private int type;
	private LinearLayout  all_item_linearLayout,/*总容器*/
	radioGroup_linearLayout/*带单选按钮的容器*/,
	sys_LinearLayout/*系统菜谱容器*/,
	diy_LinearLayout/*自定义菜谱容器*/,
	button_linearLayout/*菜谱展示容器*/,
	item_linearLayout/*下载设置容器*/,
	diy_item_linearLayout/*自定义菜谱分组容器*/,
	title_LinearLayout/*标题容器*/,
	find_linearLayout/*查询展示容器*/,
	linearLayout3/*设置项容器*/,
	cancel_find_layout;/*返回彩谱容器*/
	private RadioGroup /*单选容器*/ radioGroup;
	private RadioButton /*系统菜谱按钮*/sys_RadioButton,
	/*自定义按钮*/diy_RadioButton;

	private Button confirm_Button;/*确定按钮*/
	private TextView title_TextView;/*标题*/
	private ImageView find_imageView,line_ImageView;/*箭头搜索图片,*/
	private Activity activity;
	private EditText find_EditText;
	/**
	 * 菜谱服务类
	 */
	private MenuSQLService menuSqlService;
	
	
	private FontService fontService;
	private MenuService menuService;
	/**
	 * Message code the measuring thread sends so the handler builds the buttons on the UI thread.
	 */
	private static final int InitButton = 0x00;
	/**
	 * 管理系统菜谱 的Map
	 */
	public static Map<Integer, MenuBin> sysMap,/*系统菜谱Map*/
	diyMap;/*用户自定义Map*/
	
	/**
	 * Group widgets in display order; findMenu(MenuBin) reorders this list and rebuilds
	 * diy_item_linearLayout from it, so list order and view order stay in step.
	 */
	private List<MenuSelectDiyItemImport> diyItems;
	/**
	 * 系统菜谱容器
	 */
 private List<MenuSelectSysButton> sys_buttons;

	/**
	 * 用户自定义容器
	 */
	private List<MenuSelectDiySubItem> diy_item_buttons;

	/**
	 * 设置下载功能，只准用户最大下载的菜谱数
	 */
	private int numberDownload =5 ;
	public static final int Download = 0;/*下载*/
	public static final int Export = 1;/*导出*/
	public static final int Timer = 2;/*提醒用餐*/
	/**
	 * Set by initType and read at click time by the listeners; any value other than 0, 1 or 2 (the
	 * default is -1) makes confirmListener return false and checkListtener do nothing.
	 */
	public static int workType;//用于标识在本页面的工作类型
	/**
	 * The single pick in Timer mode; null means nothing is picked.
	 */
	public static MenuBin timer_menuBin;/*保存提醒 用餐的菜谱*/
	public static final String Type = "type";/*跳转需要带上的数据：工作类型*/

	/**
	 * initService runs first because it creates the maps and lists the later steps fill. initView
	 * must precede initFont and initListener, which dereference the views it finds. initView also
	 * starts the measuring thread, so the buttons appear only after the constructor has returned.
	 */
	public MenuSelectImportView(Activity activity) {
		super();
		this.activity = activity;
		initService();
		initView();
	initFont();
		initListener();
		initType();
	 
	}
	public void initType() {
	// Without the extra this is -1, which matches no work type.
	workType = activity.getIntent().getIntExtra(Type, -1);	
	}
	private void initListener() {
		cancel_find_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelFindMode();
			}
		});
		find_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = find_EditText.getText().toString();
				findMenu(str);
			}
		});
		
		confirm_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// confirmListener returns true when nothing has been chosen, so true means show
				// the "nothing chosen" dialog.
				if(confirmListener()){
					AlertDialogService.getMsg(activity, R.string.nochosen).show();
				}else{
					if(workType == Download){
						Intent intent  = new Intent(activity, DownloadSelectActivity.class);
						// The custom pick count travels as "maxselect"; the reply reaches the
						// activity under request code 3.
						intent.putExtra("maxselect", diyMap.size());
						activity.startActivityForResult(intent, 3);
					}else{
						// No data is attached to the result; the selection stays in the public
						// static fields.
						activity.setResult(Activity.RESULT_OK);	
						activity.finish();
					}
				}
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sys_radioButton:
					toSysMode();
					break;
				case R.id.diy_radioButton:
					toDiyMode();
					break;
				}
			}
		});
	}
	/**
	 * Download and Export count as empty only when both maps are empty; Timer counts as empty when
	 * timer_menuBin is null; any other workType returns false, so confirm goes ahead.
	 */
	private boolean confirmListener() {
		switch (workType) {
		case Download:
		case Export:
			if(diyMap.size() == 0 && sysMap.size() == 0) return true;
			else return false;
		case Timer:
			if(timer_menuBin == null) return true;
			else return false;
		}
	return false;
	}
	/**
	 * 查找用户定制的菜谱
	 * @param str
	 */
	private void findMenu(String str) {
		//判断 用户自定的菜谱集合不为空
		if (menuSqlService
				.selectByLanguage(MenuShowActivity.language, 0) == null
				|| menuSqlService
						.selectByLanguage(MenuShowActivity.language, 0)
						.size() == 0)
			return;
		// An empty query only repeats the language query and changes nothing on screen; any other
		// text is searched by name.
		if (str == null || str.equals("")) {
			menuSqlService.selectByLanguage(
					MenuShowActivity.language, 0);
		} else {

			List<MenuBin> menuBins = menuSqlService.selectByName(str);
			// With results the screen switches to find mode; with none a toast appears and the
			// view stays as it was.
			if (menuBins.size() > 0) {
				toFindMode();
				addFindItem(menuBins);
			} else {
				ToastNew.makeText(activity,
						R.string.noFind, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void addFindItem(List<MenuBin> menuBins) {
		final List<FindItem> list = getFindItems(menuBins);
		if(list!=null){
			// Previous results are cleared so repeated searches don't stack.
			find_linearLayout.removeAllViews();
			for (FindItem fi : list) {
				
				find_linearLayout.addView(fi.getView());
				// Tapping a result selects it among the custom groups and then leaves find mode.
				fi.getLinearLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MenuBin mb = fi.getMenuBin();
						findMenu(mb);
						cancelFindMode();
					}
				});	
			}
		}
		
	}
	private List<FindItem> getFindItems(List<MenuBin> menuBins) {
		List<FindItem> list = new ArrayList<FindItem>();
		for (MenuBin mb: menuBins) {
			FindItem fi = new FindItem(mb, activity);
			list.add(fi);
		}
		return list;
	}
	/**
	 * 进入搜索界面
	 */
	private void toFindMode() {
		// The search icon gets weight 3 here and weight 6 in cancelFindMode.
		find_imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,3));
		cancel_find_layout.setVisibility(View.VISIBLE);
		find_linearLayout.setVisibility(View.VISIBLE);
		all_item_linearLayout.setVisibility(View.GONE);


	
	}
	/**
	 * 跳出搜索界面
	 */
	private void cancelFindMode() {
		find_imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,6));
		cancel_find_layout.setVisibility(View.GONE);
		find_linearLayout.setVisibility(View.GONE);
		// Clearing the query means the next search starts from empty text.
		find_EditText.setText("");
		all_item_linearLayout.setVisibility(View.VISIBLE);
	
	}
	private void findMenu(MenuBin mb) {
		// Custom mode is entered first so the found group is visible once it is expanded.
		toDiyMode();
		//获取查找的索引
		int index = getFindIndex(mb.getType());
		//获取查找到的对象
		MenuSelectDiyItemImport found = diyItems.get(index);
		//根据菜谱bin设置ui选中状态
		found.find(mb);
		//判断是否是第一个
		if(index == 0){
			// A group already at index 0 needs no reordering, only expanding.
			found.isShowItem(true);
		}else{
			//集合移位
			if(index > 0)
			for (int i = index - 1;i>=0 ;i--) {
				// Each earlier group shifts down one place. For [A, B, C] with C found at 2: i=1
				// gives [A, B, B], i=0 gives [A, A, B], and the set at 0 gives [C, A, B].
				MenuSelectDiyItemImport t = diyItems.get(i);
				diyItems.set(i+1, t);
			}
			//将查找到的放到第一位置
			diyItems.set(0, found);
			//移除所有的view，并更新显示效果
			diy_item_linearLayout.removeAllViews();
			// Every group is collapsed while re-adding, so only the found one ends up expanded.
			for (MenuSelectDiyItemImport item : diyItems) {
				item.isShowItem(false);
				diy_item_linearLayout.addView(item.getView());
			}
			found.isShowItem(true);
		}
	}

	
	/**
	 *根据 查找菜谱类型  获取 集合顺序
	 * @param type
	 * @return
	 */
	private int getFindIndex(int type) {
		// Linear scan comparing each group's type with the recipe's type.
		for (int i = 0; i < diyItems.size();i++ ) {
			MenuSelectDiyItemImport diyItem = diyItems.get(i);
			int itemType = diyItem.getType();
			if(itemType == type) return i;
		}
		// When no group matches, the first group is used.
		return 0;
	}
	private void toDiyMode() {
		// When called from code, checking the radio button fires the group listener, which calls
		// this method a second time with the same settings.
		diy_RadioButton.setChecked(true);
		type = 1;
		sys_LinearLayout.setVisibility(View.GONE);
		diy_LinearLayout.setVisibility(View.VISIBLE);
	}

	private void toSysMode() {
		sys_RadioButton.setChecked(true);
		type = 0;
		sys_LinearLayout.setVisibility(View.VISIBLE);
		diy_LinearLayout.setVisibility(View.GONE);
	}
	
	private void initFont() {
		// The title gets the FontService.str2 face; the other widgets get the default face.
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(find_EditText);
		fontService.setTypeface(sys_RadioButton);
		fontService.setTypeface(diy_RadioButton);
		fontService.setTypeface(confirm_Button);
	}
	private void initService() {
		menuSqlService = new MenuSQLService(activity);
		fontService = new FontService(activity);
		menuService = new MenuService(activity);
		// The static maps are replaced here, so each new view starts with an empty selection.
		diyMap = new HashMap<Integer, MenuBin>();
		sysMap = new HashMap<Integer, MenuBin>();
		diy_item_buttons  = new ArrayList<MenuSelectDiySubItem>();
		sys_buttons = new ArrayList<MenuSelectSysButton>();
	}
	private void initView() {
		all_item_linearLayout = (LinearLayout) 
		activity.findViewById(R.id.all_item_linearLayout);/*总容器*/
		find_linearLayout = (LinearLayout) 
		activity.findViewById(R.id.find_linearLayout);
		find_imageView = (ImageView) 
		activity.findViewById(R.id.find_imageView);
		item_linearLayout = (LinearLayout) 
		activity.findViewById(R.id.item_linearLayout);/*灰色背景容器*/
		sys_LinearLayout = (LinearLayout) 
		activity.findViewById(R.id.sys_linearLayout);/*系统菜谱容器*/
		diy_LinearLayout = (LinearLayout) 
		activity.findViewById(R.id.diy_linearLayout);/*用户自定义菜谱容器*/
		button_linearLayout =(LinearLayout) 
		activity.findViewById(R.id.button_linearLayout);/*控件显示区容器*/
		title_TextView =(TextView) 
		activity.findViewById(R.id.title_textView);/*标题*/
		find_EditText =(EditText) 
		activity.findViewById(R.id.find_editText);/*搜索文本输入框*/
		sys_RadioButton =(RadioButton) 
		activity.findViewById(R.id.sys_radioButton);/*同步系统按钮 系统*/
		diy_RadioButton =(RadioButton) 
		activity.findViewById(R.id.diy_radioButton);/*自定义按钮*/
		confirm_Button =(Button)
		activity.findViewById(R.id.confirm_button);/*确定按钮*/
		radioGroup =(RadioGroup)
		activity.findViewById(R.id.radioGroup);/*单选容器*/
		radioGroup_linearLayout = (LinearLayout)
		activity.findViewById(R.id.radioGroup_linearLayout);/*单选容器*/
		diy_item_linearLayout = (LinearLayout)
		activity.findViewById(R.id.diy_item_linearLayout);/*自定义菜谱分组容器*/
		cancel_find_layout = (LinearLayout)activity.findViewById(R.id.cancel_find_layout);/*返回彩谱栏*/
		
		line_ImageView = (ImageView)activity.findViewById(R.id.line_imageView);/*布局的底部横线*/
		line_ImageView.setVisibility(View.GONE);
		
		
		title_LinearLayout = (LinearLayout) activity.findViewById(R.id.title_linearLayout);
		title_LinearLayout.setBackgroundResource(R.drawable.bg_title_no_line);
		
		linearLayout3 = (LinearLayout) activity.findViewById(R.id.linearLayout3);
		// The buttons are sized from button_linearLayout, so they are built only after it has been
		// measured.
		addButtonThread();
		// The download settings, confirm button and settings row start hidden.
		item_linearLayout.setVisibility(View.GONE);
		confirm_Button.setVisibility(View.GONE);
		linearLayout3.setVisibility(View.GONE);
	}

	/**
	 * 等待按钮容器完成布局（高度不为0）后，通知主线程初始化按钮
	 */
	private void addButtonThread() {
		// getHeight() is 0 until the first layout pass, so this polls every 10 ms off the UI
		// thread.
		new Thread() {
			public void run() {
					int height = 0;
					while (height == 0) {
						SystemClock.sleep(10);
						height = button_linearLayout.getHeight();
					}
					// Hands off to the handler, since views may only be changed on the UI thread.
					handler.sendEmptyMessage(InitButton);
			}

		}.start();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread creating this object, so the
	 * constructor must run on the UI thread for addButton to run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InitButton:
				addButton();
				break;
			}
		}

	};

	private void addButton() {
		addSystem();
		addDiy();
	}
	/**
	 * 初始化用户自定义
	 */
	private void addDiy() {
		//获取语言设置
		MenuShowActivity.getLanguage(activity);
		//获取所有本语言的菜谱
		List<MenuBin> list = MenuShowService.importList;
		//获取菜谱的类型分组集合
		List<List<MenuBin>> groups = MenuSelectHelp.getDiyList(list);
		// Each non-empty type group becomes one expandable widget in diyItems.
		diyItems = getMenuSelectDiyItems(groups);
		for(MenuSelectDiyItemImport item:diyItems){
			diy_item_linearLayout.addView(item.getView());
		}
	}

	private List<MenuSelectDiyItemImport> getMenuSelectDiyItems(List<List<MenuBin>> diyList) {
		List<MenuSelectDiyItemImport> bins = new ArrayList<MenuSelectDiyItemImport>();
		for (int i = 0 ; i< diyList.size();i++) {
			List<MenuBin> tempList = diyList.get(i);
			// Empty groups are skipped, but i is the position in the full group list, so it can
			// differ from the widget's index in diyItems.
			if(tempList.size() > 0){
				//构建用户自定义标签
			MenuSelectDiyItemImport item = new MenuSelectDiyItemImport(activity, tempList,i);
			//获取对应的 勾选按钮的集合
			List<MenuSelectDiySubItem> items = getDiyButtons(tempList);
			//单个勾选框添加点击聆听事件
			addDiyCheckListenr(items);
			//将勾选项目添加到用户自定义分组中
			item.setItmes(items);
			//将用户自定义分组 添加到集合中
			bins.add(item);
			}
		}
		return bins;
	}
	private void addDiyCheckListenr(List<MenuSelectDiySubItem> items) {
		for (final MenuSelectDiySubItem item : items) {
			// Every box is kept in diy_item_buttons so timerListener and updateview can reach all
			// of them.
			diy_item_buttons.add(item);
			item.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					MenuBin mb = item.getBin();
					// Picks are keyed by recipe id; a duplicate id overwrites the earlier entry.
					if (isChecked) {
						//添加当前勾选的项目
						diyMap.put(mb.getId(), mb);
					} else {
						//取消当前勾选的项目
						diyMap.remove(mb.getId());
					}
					// The map is updated before the mode rule runs, so the Download cap sees the
					// new size.
					checkListtener(item);
				}
			});
		}
	}
	
	private void checkListtener(MenuSelectDiySubItem item) {
		// Export adds no rule beyond the map update.
		switch (workType) {
		case Download:
			checkeDownloadListener(item);
			break;
		case Timer:
			timerListener(item.getCheckBox(),item.getBin());
			break;
		}
	}
	public void updateview() {
		
		for (MenuSelectDiySubItem db : diy_item_buttons) {
			db.UpdataDataView();
		}
	
	}
	private void timerListener(CheckBox checkBox, MenuBin bin) {
		
		if (checkBox.isChecked()) {
			
			// Unchecking a box fires its own listener, which for an unchecked box sets
			// timer_menuBin to null and drops custom ids from diyMap, so the assignment below has
			// to come after these loops.
			for (MenuSelectDiySubItem db : diy_item_buttons) {
				db.getCheckBox().setChecked(false );
				}
			for (MenuSelectSysButton sb: sys_buttons) {
				sb.getCheckBox().setChecked(false );
				}
			// The box the user just ticked may have been cleared by the loops, so it is ticked
			// again.
			checkBox.setChecked(true);
			timer_menuBin  = bin;
		}else{
			timer_menuBin  = null;
			
		}
	}
	/**
	 * 勾选项的选中状态 改变聆听
	 * 
	 * @param item
	 */
	private void checkeDownloadListener(MenuSelectDiySubItem item) {
		// 勾选的item
		MenuBin mb = item.getBin();
		CheckBox cb = item.getCheckBox();

		// 如果是用户自定义的菜谱，那么将其判断是否超过最大的下载数
		if (diyMap.size() > numberDownload) {
			// With numberDownload at 5, a sixth tick makes the size 6 > 5, so that id is removed
			// and the box unticked; the untick fires the listener again with size 5, which passes.
			diyMap.remove(mb.getId());
			cb.setChecked(false);
		}

	}

	/**
	 * 获取最大限度个数的string 的字符串
	 * 
	 * @return
	 */
	private String getDiyString() {
		String str = activity.getString(R.string.onlySelect);
		// Joins the two strings with the limit between them, for example onlySelect + " 5 " +
		// menu3.
		str += " " + numberDownload + " ";
		str += activity.getString(R.string.menu3);
		return str;
	}

	private List<MenuSelectDiySubItem> getDiyButtons(List<MenuBin> tempList) {
		List<MenuSelectDiySubItem> list = new ArrayList<MenuSelectDiySubItem>();

		for (MenuBin mb : tempList) {
			int itemHeight = button_linearLayout.getHeight() ;
			int itemWidth = button_linearLayout.getWidth() ;
			// 构建对应 每个按钮的样式
			MenuSelectDiySubItem item = new MenuSelectDiySubItem(activity,mb.getType(),mb);
			list.add(item);
		}
		return list;
	}

	/**
	 * 向容器中添加 系统选项卡
	 */
	private void addSystem() {
		// Replaces sys_buttons so timerListener clears the boxes actually on screen.
		sys_buttons = getSysButton();
		List<LinearLayout> linears = getLinearLayouts(sys_buttons);
		for (LinearLayout ll : linears) {
			sys_LinearLayout.addView(ll);
		}
	}

	private List<LinearLayout> getLinearLayouts(List<MenuSelectSysButton> buttons) {
		int temp = buttons.size() ;
		// Rows are n/2 rounded up: 14 buttons give 7 rows pairing (0,1), (2,3) … (12,13).
		int size = temp /2;
		if(temp % 2 !=0 )size ++;
		List<LinearLayout> list = new ArrayList<LinearLayout>();
		for(int i=0;i<size;i++){
			LinearLayout ll = getLinearLayout(buttons.get(i*2),buttons.get(i*2 + 1));
			list.add(ll);
		}
		return list;
	}

	/**
	 * 将两个系统按钮组成一行，并在下方加分割线
	 */
	private LinearLayout getLinearLayout(MenuSelectSysButton bin,
			MenuSelectSysButton bin2) {
		// A LinearLayout defaults to horizontal, so the two buttons sit side by side with a
		// vertical divider between them; the outer vertical column adds a horizontal line below
		// the row.
		LinearLayout ll = new LinearLayout(activity);
		
		ImageView iv = getImageView();
		ll.addView(bin);
		ll.addView(iv);
		ll.addView(bin2);
		
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(ll);
		column.addView(getImageView2());
		return column;
	}
	
	/**
	 * @return 分割线
	 */
	private ImageView getImageView2() {
		ImageView iv = new ImageView(activity);
		iv.setImageResource(R.drawable.line_menu_show2);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// This line spans the full width under a row, unlike getImageView, whose line spans the
		// row's full height between two buttons.
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return iv;
	}
	/**
	 * 获取当前布局下的分割线
	 * 
	 * @return
	 */
	private ImageView getImageView() {
		ImageView iv = new ImageView(activity);
		iv.setImageResource(R.drawable.line_amend);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return iv;
	}

    private List<MenuSelectSysButton> getSysButton(){
    	int height  = button_linearLayout.getHeight();
    	int width = button_linearLayout.getWidth();
    	List<MenuSelectSysButton> list = new ArrayList<MenuSelectSysButton>();
    	for(int i = 0;i <14;i++){
    		// Fourteen buttons in seven rows of two fill the container: for a height of 700 and a
    		// width of 480, each is 100 by 240.
    		MenuSelectSysButton mssb = new MenuSelectSysButton(activity,height/7,width/2,i);
    		addSysButtonListener(mssb);
    		list.add(mssb);
    	}
		return list;
    }
	private void addSysButtonListener(final MenuSelectSysButton mssb) {
		
		mssb.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// System boxes run only the single-pick rule of timerListener, whatever workType
				// is, and never touch diyMap.
				timerListener(mssb.getCheckBox(),mssb.getBin());		
				
			}
		});
	}

	
	/**
	 * 进入下载设置界面
	 */
	public void  toDowmloadMode(){
	    toDiyMode();
		// Hiding the radio row leaves the custom tab as the only reachable one; item_linearLayout
		// gets weight 8.
		radioGroup_linearLayout.setVisibility(View.GONE);
		item_linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,8));
		title_TextView.setText(R.string.import4);
	}
	/**
	 * 进入 分享界面
	 */
	public void toExport (){
	    toDiyMode();
	    title_TextView.setText(R.string.import4);
	    radioGroup_linearLayout.setVisibility(View.GONE);
		item_linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,8));
	}

	
}
