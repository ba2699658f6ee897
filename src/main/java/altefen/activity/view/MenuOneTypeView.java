/*
 * Lists the recipes of one type as a grid of OneTypeItem tiles, three per row, with a delete mode.
 * setType stores the type, sets the title and loads recipes from MenuSQLService. A background
 * thread then waits until the outer container has a non-zero height and posts InitItem to handler,
 * which builds tiles sized from that container. Tiles send ToDeleteMode, DeleteMenu and
 * HandlerMenu messages back to the same handler; deleting reloads the list, done leaves delete
 * mode, and HandlerMenu opens MenuOneShowActivity.
 */
package altefen.activity.view;

import android.os.SystemClock;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.MenuOneShowActivity;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.help.MenuTypeHelp;
import altefen.service.FontService;
import altefen.sql.MenuSQLService;
import altefen.view.OneTypeItem;

import java.util.ArrayList;
import java.util.List;

public class MenuOneTypeView {

	private Activity activity;
	private List<MenuBin> bins;
	private LinearLayout item_linearLayout;
	private Button done_Button;
	private int type;
	private FontService fontService;
	private TextView title_TextView;
	private MenuSQLService menuSQLService;
	private List<OneTypeItem> items;
	private static final int InitItem = 0;
	public static final int ToMenuHandler = 1;
	private boolean isDeleteMode;
	private LinearLayout item_all_linearLayout;
	/**
	 * Overriding dispatchMessage handles every message here directly; tiles send their messages to
	 * this handler, and arg1 carries the recipe id.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case InitItem:
				addItem();
				break;
			case OneTypeItem.ToDeleteMode:
				// 编辑
				isDeleteMode(true);
				break;
			case OneTypeItem.DeleteMenu:
				// 删除
				deleteMenu(msg.arg1);
				break;
			case OneTypeItem.HandlerMenu:
				// 打开菜谱
				handlerMenu(msg.arg1);
				break;
			}
		};
	};

	/**
	 * Open requests are ignored while delete mode is on; otherwise the recipe id goes in the "id"
	 * extra with request code 1.
	 */
	private void handlerMenu(int id) {
		if (!isDeleteMode) {
			Intent in = new Intent(activity, MenuOneShowActivity.class);
			in.putExtra("id", id);
			activity.startActivityForResult(in, 1);
		}
	}

	/**
	 * After the row is deleted, the grid is cleared and addType queries and rebuilds it
	 * asynchronously.
	 */
	private void deleteMenu(int id) {
		// 删除菜谱
		menuSQLService.delete(id);
		item_linearLayout.removeAllViews();

		addType();
	}

	public MenuOneTypeView(Activity activity) {
		super();
		this.activity = activity;
		initView();
		initService();
		initFont();
	}

	private void initFont() {
		fontService.setTypeface(title_TextView, FontService.str2);
	}

	private void initService() {
		fontService = new FontService(activity);
		menuSQLService = new MenuSQLService(activity);
	}

	public void update() {
		item_linearLayout.removeAllViews();
		addType();
	}

	/**
	 * The flag is stored as well as pushed to the current tiles, so tiles built later start in the
	 * same mode.
	 */
	private void isDeleteMode(boolean b) {
		isDeleteMode = b;
		for (OneTypeItem item : items) {
			item.isDeleteMode(b);
		}
		if (b)
			done_Button.setVisibility(View.VISIBLE);
		else
			done_Button.setVisibility(View.GONE);
	}

	public void setBins(List<MenuBin> list) {
		this.bins = list;
		addItemThread();
	}

	private void addItemThread() {
		new Thread() {
			@Override
			public void run() {
				// 等待容器完成布局
				int height = 0;
				// getHeight is 0 until layout has run, so this polls every 10 ms; tile sizes
				// depend on the laid-out container.
				while (height == 0) {
					SystemClock.sleep(10);
					height = item_all_linearLayout.getHeight();
				}
				handler.sendEmptyMessage(InitItem);
				super.run();
			}
		}.start();
	}

	private void addItem() {
		initOneTypeItems();
		List<LinearLayout> layouts = getLinearLayout(items);
		for (LinearLayout ll : layouts) {
			item_linearLayout.addView(ll);
		}
	}

	private void initOneTypeItems() {
		items = new ArrayList<OneTypeItem>();
		// 遍历bins
		for (MenuBin mb : bins) {
			// Each tile gets a quarter of the container height and a third of its width, so an 800
			// by 600 container gives 200 and 200.
			OneTypeItem oti = new OneTypeItem(activity, item_all_linearLayout
					.getHeight() / 4, item_all_linearLayout.getWidth() / 3, mb,
					handler);
			oti.isDeleteMode(isDeleteMode);
			items.add(oti);
		}
	}

	/**
	 * 获得linearLayout 每行3列
	 */
	private List<LinearLayout> getLinearLayout(List<OneTypeItem> items) {
		// Rows are the ceiling of items divided by 3: 7 items give 2 rows with remainder 1, so 3
		// rows holding 3, 3 and 1 tiles.
		int temp = items.size();
		int size = temp / 3;
		if (temp % 3 != 0) {
			size++;
		}
		List<LinearLayout> layouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < size; i++) {
			LinearLayout ll = new LinearLayout(activity);
			for (int d = i * 3; d < i * 3 + 3; d++) {
				if (d < items.size()) {
					ll.addView(items.get(d).getView());
				}
			}
			layouts.add(ll);
		}
		return layouts;
	}

	private void initView() {
		item_linearLayout = (LinearLayout) activity
				.findViewById(R.id.item_linearLayout);
		item_all_linearLayout = (LinearLayout) activity.findViewById(R.id.item_all_linearLayout);
		// The done button uses the layout's timer_button view and stays hidden until delete mode
		// is entered.
		done_Button = (Button) activity.findViewById(R.id.timer_button);
		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		done_Button.setVisibility(View.GONE);
		done_Button.setText(R.string.done);
	}

	public void done() {
		isDeleteMode(false);
	}

	public void setType(int type) {
		this.type = type;
		title_TextView.setText(MenuTypeHelp.getString(type));
		addType();
	}

	private void addType() {
		// getLanguage runs before the static MenuShowActivity.language is passed to the queries
		// below.
		MenuShowActivity.getLanguage(activity);
		// Types 0 to 13 load recipes of that type; any other type loads recipes whose upload flag
		// is 1.
		if (type >= 0 && type < 14) {
			bins = menuSQLService.selectByTypeAndLanguage(type,
					MenuShowActivity.language, 0);

		} else {
			bins = menuSQLService.selectIsUploadAndLanguage(1,
					MenuShowActivity.language, 0);
		}
		addItemThread();
	}

}
