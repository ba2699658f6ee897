/*
 * Lets the user pick stored recipes from a system tab of fixed buttons and a custom tab of grouped
 * check boxes, for download, export or timer use. The constructor creates services and resets the
 * static selection state, binds views, sets fonts and listeners, and reads the work type from the
 * launching intent. Buttons are built only after a background thread sees the layout measured and
 * posts to the handler. Check-box listeners fill diyMap or timer_menuBin, which the confirm button
 * checks before it starts the download picker or finishes the activity with RESULT_OK.
 */
package altefen.activity.view;

import android.os.SystemClock;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import altefen.sql.MenuSQLService;
import altefen.view.FindItem;
import altefen.view.MenuSelectDiyButton;
import altefen.view.MenuSelectDiyItem;
import altefen.view.MenuSelectSysButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuSelectView {
	/**
	 * Message code the measuring thread posts so addButton runs on the handler's thread.
	 */
	private static final int InitButton = 0;
	/**
	 * Static, set in initType from the intent extra named by Type; when the extra is missing it is
	 * -1, which matches no mode.
	 */
	public static int workType;
	public static final String Type = "type";
	public static final int Download = 0;
	public static final int Export = 1;
	public static final int Timer = 2;

	private Activity activity;
	private MenuSQLService menuSqlService;
	private FontService fontService;
	private MenuService menuService;

	private Button confirm_Button;
	private EditText find_EditText;
	private RadioGroup radioGroup;
	private RadioButton sys_RadioButton;
	private RadioButton diy_RadioButton;
	private ImageView find_imageView;
	private ImageView line_ImageView;

	private LinearLayout all_item_linearLayout;
	private LinearLayout button_linearLayout;
	private LinearLayout item_linearLayout;
	private LinearLayout sys_LinearLayout;
	private LinearLayout find_linearLayout;
	private LinearLayout diy_LinearLayout;
	private LinearLayout title_LinearLayout;
	private LinearLayout radioGroup_linearLayout;
	private LinearLayout diy_item_linearLayout;
	private LinearLayout cancel_find_layout;

	private TextView title_TextView;

	/**
	 * 0-system;1-defined.
	 */
	private int type;
	private int mode;
	/**
	 * 最多下载数量
	 */
	private int numberDownload = 5;

	/**
	 * Checked custom recipes keyed by recipe id; static and recreated in initService, so each new
	 * view starts with an empty selection.
	 */
	public static Map<Integer, MenuBin> diyMap;

	public static Map<Integer, MenuBin> sysMap;
	/**
	 * The single recipe chosen in Timer mode, or null when none is checked.
	 */
	public static MenuBin timer_menuBin;
	private List<MenuSelectDiyItem> diyItems;

	private List<MenuSelectSysButton> sys_buttons;
	private List<MenuSelectDiyButton> diy_item_buttons;

	/**
	 * Created while the constructor runs, so addButton executes on that thread, the one that owns
	 * the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InitButton:
				addButton();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters: services and maps must exist before initView starts the button thread, and
	 * views must be bound before fonts and listeners use them.
	 */
	public MenuSelectView(Activity activity) {
		this.activity = activity;
		initService();
		initView();
		initFont();
		initListener();
		initType();
	}

	public void initType() {
		Intent intent = activity.getIntent();
		workType = intent.getIntExtra(Type, -1);
	}

	private void initListener() {
		cancel_find_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelFindMode();

			}
		});
		find_imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = find_EditText.getText().toString();
				findMenu(keyword);
			}
		});
		// Reports "nothing chosen" or moves on: Download opens the picker with the custom
		// selection count as its limit (request code 3), other modes return RESULT_OK and leave
		// the results in the static fields.
		confirm_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean nosome = confirmListener();
				if (nosome) {
					AlertDialogService.getMsg(activity, R.string.nochosen)
							.show();
				} else {
					if (workType == Download) {
						Intent iten = new Intent(activity, DownloadSelectActivity.class);
						iten.putExtra("maxselect", diyMap.size());
						activity.startActivityForResult(iten, 3);
					} else {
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
				default:
					break;
				}
			}
		});
	}

	/**
	 * Returns true when the current mode has nothing selected; an unknown workType (such as -1)
	 * counts as selected, so confirm finishes at once.
	 */
	private boolean confirmListener() {
		boolean nosome = true;
		switch (workType) {
		case Download:
			if (diyMap.size() == 0 && sysMap.size() == 0) {
				;
			} else {
				nosome = false;
			}
			break;
		case Timer:
			if (timer_menuBin == null) {
				;
			} else {
				nosome = false;

			}
			break;
		case Export:
			if (diyMap.size() == 0 && sysMap.size() == 0) {
				;
			} else {
				nosome = false;

			}
			break;
		default:
			nosome = false;
			break;
		}
		return nosome;
	}

	/**
	 * Searches by name only when the current language has saved custom recipes; otherwise it shows
	 * a toast. A hit switches to the search list, a miss shows a short toast.
	 */
	private void findMenu(String keyword) {
		MenuShowActivity.getLanguage(activity);
		if (menuSqlService
				.selectByLanguage(MenuShowActivity.language, 0) == null
				|| menuSqlService.selectByLanguage(MenuShowActivity.language,
						0).size() == 0) {

			ToastNew.makeText(activity, R.string.Nosavedrecipes, 1000).show();
		} else {

			if (keyword != null && !keyword.equals("")) {
				List<MenuBin> menuBins = menuSqlService.selectByName(keyword);
				if (menuBins.size() > 0) {
					toFindMode();
					addFindItem(menuBins);
				} else {
					ToastNew.makeText(activity, R.string.noFind, Toast.LENGTH_SHORT).show();
				}

			} else {
				menuSqlService.selectByLanguage(MenuShowActivity.language,
						0);
			}
		}
	}

	private void addFindItem(List<MenuBin> menuBins) {
		List<FindItem> list = getFindItems(menuBins);
		if (list != null) {
			find_linearLayout.removeAllViews();
			for (final FindItem fi : list) {
				find_linearLayout.addView(fi.getView());
				// Tapping a result opens its group in the custom tab and then leaves search mode,
				// which also clears the search text.
				fi.getLinearLayout().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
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

		for (MenuBin mb : menuBins) {
			FindItem fi = new FindItem(mb, activity);
			list.add(fi);
		}

		return list;
	}

	/**
	 * Narrows the search icon to weight 3 and shows the result list in place of the full item
	 * list; cancelFindMode restores weight 6.
	 */
	private void toFindMode() {
		find_imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 3f));
		cancel_find_layout.setVisibility(View.VISIBLE);
		find_linearLayout.setVisibility(View.VISIBLE);
		all_item_linearLayout.setVisibility(View.GONE);

	}

	private void cancelFindMode() {
		find_imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 6f));
		cancel_find_layout.setVisibility(View.GONE);
		find_linearLayout.setVisibility(View.GONE);
		find_EditText.setText("");
		all_item_linearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Moves the group holding the found recipe to the top and expands it. For i = 2 and groups
	 * [A,B,C,D], the loop shifts to [A,A,B,D], then slot 0 takes C, giving [C,A,B,D]. The layout
	 * is rebuilt in that order with every group collapsed except the found one.
	 */
	private void findMenu(MenuBin mb) {
		toDiyMode();
		int i = getFindIndex(mb.getType());
		MenuSelectDiyItem menuSelectDiyItem = diyItems.get(i);
		menuSelectDiyItem.find(mb);
		if (i == 0) {
			menuSelectDiyItem.isShowItem(true);
			return;
		} else {

			if (i > 0) {
				for (int j = i - 1; j >= 0; j--) {
					MenuSelectDiyItem t = diyItems.get(j);
					diyItems.set(j + 1, t);
				}
			}

			diyItems.set(0, menuSelectDiyItem);
			diy_item_linearLayout.removeAllViews();
			for (MenuSelectDiyItem item : diyItems) {
				item.isShowItem(false);
				diy_item_linearLayout.addView(item.getView());
			}
			menuSelectDiyItem.isShowItem(true);
		}
	}

	/**
	 * Falls back to index 0 when no group has the recipe's type, so the first group is opened.
	 */
	private int getFindIndex(int type) {
		for (int i = 0; i < diyItems.size(); i++) {
			MenuSelectDiyItem menuSelectDiyItem = diyItems.get(i);
			int itemType = menuSelectDiyItem.getType();
			if (itemType == type) {
				return i;
			}
		}
		return 0;
	}

	private void toDiyMode() {
		// Checking the radio button also fires the group listener, which calls this again; that
		// second call finds the button already checked.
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
		diyMap = new HashMap<Integer, MenuBin>();
		sysMap = new HashMap<Integer, MenuBin>();
		timer_menuBin = null;
		diy_item_buttons = new ArrayList<MenuSelectDiyButton>();
		sys_buttons = new ArrayList<MenuSelectSysButton>();
	}

	private void initView() {
		all_item_linearLayout = (LinearLayout) activity
				.findViewById(R.id.all_item_linearLayout);
		find_linearLayout = (LinearLayout) activity
				.findViewById(R.id.find_linearLayout);
		find_imageView = (ImageView) activity.findViewById(R.id.find_imageView);
		item_linearLayout = (LinearLayout) activity
				.findViewById(R.id.item_linearLayout);
		sys_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.sys_linearLayout);
		diy_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.diy_linearLayout);
		button_linearLayout = (LinearLayout) activity
				.findViewById(R.id.button_linearLayout);
		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		find_EditText = (EditText) activity.findViewById(R.id.find_editText);
		sys_RadioButton = (RadioButton) activity.findViewById(R.id.sys_radioButton);
		diy_RadioButton = (RadioButton) activity.findViewById(R.id.diy_radioButton);
		confirm_Button = (Button) activity.findViewById(R.id.confirm_button);
		radioGroup = (RadioGroup) activity.findViewById(R.id.radioGroup);
		radioGroup_linearLayout = (LinearLayout) activity
				.findViewById(R.id.radioGroup_linearLayout);
		diy_item_linearLayout = (LinearLayout) activity
				.findViewById(R.id.diy_item_linearLayout);
		cancel_find_layout = (LinearLayout) activity.
				findViewById(R.id.cancel_find_layout);
		line_ImageView = (ImageView) activity.findViewById(R.id.line_imageView);
		line_ImageView.setVisibility(View.GONE);
		title_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.title_linearLayout);
		title_LinearLayout.setBackgroundResource(R.drawable.bg_title_no_line);
		// Buttons are sized from button_linearLayout, which reports 0 until measured, so building
		// is deferred to addButtonThread.
		addButtonThread();
	}

	private void addButton() {
		addSystem();
		addDiy();
	}

	/**
	 * Reads custom recipes for the current language, splits them into groups and appends one
	 * expandable item per group to the custom tab.
	 */
	private void addDiy() {
		MenuShowActivity.getLanguage(activity);
		List<MenuBin> list = menuService.selectByLanguage(
				MenuShowActivity.language, 0);
		List<List<MenuBin>> list2 = MenuSelectHelp.getDiyList(list);
		diyItems = getMenuSelectDiyItems(list2);
		for (MenuSelectDiyItem item : diyItems) {
			diy_item_linearLayout.addView(item.getView());
		}
	}

	/**
	 * Skips empty groups but still passes the group's original position i, so an item's place in
	 * diyItems can differ from that index.
	 */
	private List<MenuSelectDiyItem> getMenuSelectDiyItems(List<List<MenuBin>> list) {
		List<MenuSelectDiyItem> bins = new ArrayList<MenuSelectDiyItem>();
		List<MenuBin> tempList;
		for (int i = 0; i < list.size(); i++) {
			tempList = list.get(i);
			if (tempList.size() > 0) {
				final MenuSelectDiyItem item = new MenuSelectDiyItem(activity,
						tempList, i);
				List<MenuSelectDiyButton> items = getDiyButtons(tempList);
				addDiyCheckListenr(items);
				item.setItmes(items);
				bins.add(item);
			}
		}
		return bins;
	}

	private void addDiyCheckListenr(List<MenuSelectDiyButton> items) {
		for (final MenuSelectDiyButton item : items) {
			// Each button is also kept in diy_item_buttons so Timer mode can uncheck every custom
			// box.
			diy_item_buttons.add(item);
			item.getCheckBox().setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Updates diyMap before the mode rule runs, so Download's limit check
							// sees the new count.
							MenuBin mb = item.getBin();
							if (isChecked) {
								diyMap.put(mb.getId(), mb);
							} else {
								diyMap.remove(mb.getId());
							}
							checkListtener(item);
						}
					});
		}
	}

	private void checkListtener(MenuSelectDiyButton item) {
		switch (workType) {
		case Download:
			checkeDownloadListener(item);
			break;
		case Timer:
			timerListener(item.getCheckBox(), item.getBin());
			break;
		case Export:
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps at most one box checked in Timer mode. Unchecking the others fires their listeners,
	 * which set timer_menuBin to null, so the box is re-checked and the recipe stored only after
	 * both loops.
	 */
	private void timerListener(CheckBox checkBox, MenuBin bin) {
		if (checkBox.isChecked()) {
			for (MenuSelectDiyButton db : diy_item_buttons) {
				db.getCheckBox().setChecked(false);
			}
			for (MenuSelectSysButton sb : sys_buttons) {
				sb.getCheckBox().setChecked(false);
			}
			checkBox.setChecked(true);
			timer_menuBin = bin;
		} else {
			timer_menuBin = null;
		}
	}

	/**
	 * Enforces the cap after the fact: with 5 already checked, a sixth brings diyMap to 6 > 5, so
	 * that recipe is removed again and its box unchecked.
	 */
	private void checkeDownloadListener(MenuSelectDiyButton item) {
		MenuBin mb = item.getBin();
		CheckBox cb = item.getCheckBox();
		if (diyMap.size() > numberDownload) {
			diyMap.remove(mb.getId());
			cb.setChecked(false);
		}
	}

	private String getDiyString() {
		String text = activity.getString(R.string.onlySelect);
		text = text + " " + numberDownload + " ";
		text += activity.getString(R.string.menu3);
		return text;
	}

	/**
	 * Each button is a seventh of the container height and half its width, for example 100 by 240
	 * pixels in a 700 by 480 container.
	 */
	private List<MenuSelectDiyButton> getDiyButtons(List<MenuBin> tempList) {
		MenuSelectDiyButton item;
		List<MenuSelectDiyButton> list = new ArrayList<MenuSelectDiyButton>();
		for (MenuBin mb : tempList) {
			int height = button_linearLayout.getHeight();
			int width = button_linearLayout.getWidth();
			item = new MenuSelectDiyButton(activity, height / 7, width / 2, mb);
			list.add(item);
		}
		return list;
	}

	/**
	 * Polls the container height every 10 ms off the main thread and, once it is non-zero, posts
	 * InitButton so the views are built on the handler's thread.
	 */
	private void addButtonThread() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Wait until the layout has been measured before building the buttons.
				int height = button_linearLayout.getHeight();
				while (height == 0) {
					SystemClock.sleep(10);
					height = button_linearLayout.getHeight();
				}
				handler.sendEmptyMessage(InitButton);
			}
		};
		thread.start();
	}

	private void addSystem() {
		sys_buttons = getSysButton();
		List<LinearLayout> linears = getLinearLayouts(sys_buttons);
		for (LinearLayout ll : linears) {

			sys_LinearLayout.addView(ll);
		}
	}

	/**
	 * Row count is the button count divided by two and rounded up; with the 14 system buttons that
	 * gives 7 rows, each pairing buttons 2i and 2i+1.
	 */
	private List<LinearLayout> getLinearLayouts(List<MenuSelectSysButton> buttons) {
		int temp = buttons.size();
		int size = temp / 2;
		if (temp % 2 == 0) {

		} else {
			size++;
		}

		List<LinearLayout> list = new ArrayList<LinearLayout>();
		for (int i = 0; i < size; i++) {
			LinearLayout ll = getLinearLayout(buttons.get(i * 2),
					buttons.get(i * 2 + 1));
			list.add(ll);
		}
		return list;
	}

	/**
	 * Lays the two buttons side by side around a vertical divider, then wraps that row in a
	 * vertical layout with a horizontal line under it.
	 */
	private LinearLayout getLinearLayout(MenuSelectSysButton bin,
			MenuSelectSysButton bin2) {
		LinearLayout ll = new LinearLayout(activity);
		ImageView iv = getImageView();
		ll.addView(bin);
		ll.addView(iv);
		ll.addView(bin2);

		LinearLayout ll2 = new LinearLayout(activity);
		ll2.setOrientation(LinearLayout.VERTICAL);
		ll2.addView(ll);
		ll2.addView(getImageView2());
		return ll2;
	}

	private ImageView getImageView2() {
		ImageView iv = new ImageView(activity);
		iv.setImageResource(R.drawable.line_menu_show2);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		return iv;
	}

	private ImageView getImageView() {
		ImageView iv = new ImageView(activity);
		iv.setImageResource(R.drawable.line_amend);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		return iv;
	}

	private List<MenuSelectSysButton> getSysButton() {
		int height = button_linearLayout.getHeight();
		int width = button_linearLayout.getWidth();
		MenuSelectSysButton mssb;
		List<MenuSelectSysButton> list = new ArrayList<MenuSelectSysButton>();
		// Builds a fixed set of 14 system buttons, indices 0 to 13, each with the same size rule
		// as the custom buttons.
		for (int i = 0; i < 14; i++) {
			mssb = new MenuSelectSysButton(activity, height / 7, width / 2, i);
			addSysButtonListener(mssb);
			list.add(mssb);
		}
		return list;
	}

	private void addSysButtonListener(final MenuSelectSysButton mssb) {
		mssb.getCheckBox().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// System boxes always go through timerListener whatever the work type, and
						// their changes never touch sysMap.
						timerListener(mssb.getCheckBox(), mssb.getBin());
					}
				});
	}

	/**
	 * Download mode locks the view to the custom tab, hides the tab switch and widens the item
	 * area to weight 8.
	 */
	public void toDowmloadMode() {
		toDiyMode();
		radioGroup_linearLayout.setVisibility(View.GONE);
		item_linearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 8f));
		title_TextView.setText(R.string.downloadtitle);
	}

	/**
	 * Same layout as download mode, with the export title instead.
	 */
	public void toExport() {
		toDiyMode();
		title_TextView.setText(R.string.export4);
		radioGroup_linearLayout.setVisibility(View.GONE);
		item_linearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 8f));
	}
}
