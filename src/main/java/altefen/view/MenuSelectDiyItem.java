/*
 * Manages one collapsible menu section for a type: it inflates a header whose title, text colour
 * and icon MenuTypeHelp picks from the type, plus a scroll area for MenuSelectDiyButton rows. The
 * section starts collapsed, and tapping the header toggles it. The first expansion fills the
 * scroll area from the list given to setItmes. find moves the button whose bean id matches to the
 * front of that list and refills the area. isShowItem tracks the expanded state, and isAddItem
 * tracks whether the area already holds the current order.
 */
package altefen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.help.LayoutInflaterHelp;
import altefen.help.MenuTypeHelp;
import altefen.connect.MyLog;
import altefen.service.FontService;

import java.util.ArrayList;
import java.util.List;

public class MenuSelectDiyItem {
	private ScrollView item_ScrollView;
	private TextView title_TextView;
	private LinearLayout title_linearLayout;
	private LinearLayout item_LinearLayout;
	private ImageView type_imageView;
	private View v;
	private FontService fontService;
	private boolean isShowItem = false;
	/**
	 * Set once the scroll area has been filled; find clears it to force a rebuild on the next
	 * addItem.
	 */
	private boolean isAddItem = false;

	private Context context;

	private int type;
	/**
	 * Null until setItmes is called; addItem iterates it, so setItmes must run before the section
	 * is first expanded.
	 */
	private List<MenuSelectDiyButton> items;

	public MenuSelectDiyItem(Context context, List<MenuBin> tempList, int type) {
		this.context = context;
		this.type = type;
		this.tempList = tempList;
		// Views are inflated first because initFont, initData, isShowItem and initlistener all
		// dereference the inflated children.
		initView();
		initService();
		initFont();
		initData();
		// Applies the initial false state, so the section opens collapsed without touching items.
		isShowItem(isShowItem);
		initlistener();
	}

	private List<MenuBin> tempList;

	private void initData() {
		// The type is mapped to a string resource id, a colour value and a drawable id; only the
		// string needs resolving through context.
		int rs = MenuTypeHelp.getString(type);
		String str = context.getString(rs);
		title_TextView.setText(str);
		int color = MenuTypeHelp.getTextColor(type);
		title_TextView.setTextColor(color);
		int r = MenuTypeHelp.getImageView(type);
		type_imageView.setImageResource(r);
	}

	private void initService() {
		fontService = new FontService(context);
	}

	private void initFont() {
		fontService.setTypeface(title_TextView);
	}

	private void initView() {
		LayoutInflater bin = LayoutInflaterHelp.getBin(context);
		// Inflated with no parent, so the root's XML layout params take effect only once a caller
		// adds getView() to a container.
		v = bin.inflate(R.layout.menu_select_diy_item, null);
		title_linearLayout = (LinearLayout) v
				.findViewById(R.id.title_linearLayout);
		item_LinearLayout = (LinearLayout) v
				.findViewById(R.id.item_linearLayout);
		title_TextView = (TextView) v.findViewById(R.id.title_textView);
		item_ScrollView = (ScrollView) v.findViewById(R.id.item_scrollView);
		type_imageView = (ImageView) v.findViewById(R.id.type_imageView);
	}

	private void initlistener() {
		title_linearLayout.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isShowItem();						
			}
		});
	}

	/**
	 * Flips the flag and routes through the public setter, so visibility and the one-time fill are
	 * handled in one place.
	 */
	private void isShowItem() {
		if (isShowItem) {
			isShowItem = false;
			isShowItem(isShowItem);
		} else {
			isShowItem = true;
			isShowItem(isShowItem);
		}
	}
	/**
	 * Showing calls addItem every time, but addItem rebuilds only while isAddItem is false, so
	 * repeated expands reuse the rows already added.
	 */
	public void isShowItem(boolean b) {
		if (b) {
			item_ScrollView.setVisibility(ScrollView.VISIBLE);
			isShowItem = true;
			addItem();
		} else {
			item_ScrollView.setVisibility(ScrollView.GONE);
			isShowItem = false;
		}
	}
	private void addItem() {
		if (!isAddItem) {
			isAddItem = true;
			// Clears old children first so that a refill after find does not duplicate rows; each
			// button is itself a View and is added directly.
			item_LinearLayout.removeAllViews();
			for (MenuSelectDiyButton item : items) {
				item_LinearLayout.addView(item);
			}
		}
	}

	public View getView() {
		return v;
	}

	public void setItmes(List<MenuSelectDiyButton> items) {
		this.items = items;
	}

	/**
	 * Pairs buttons into rows of two, rounding up: 5 items give 5/2=2, bumped to 3 rows, and the
	 * third row holds item 4 beside a filler.
	 */
	private List<LinearLayout> getLinearLayouts(List<MenuSelectDiyButton> items) {
		int temp = items.size();
		int size = temp / 2;
		if (temp % 2 != 0) {
			size++;
		}
		List<LinearLayout> list = new ArrayList<LinearLayout>();
		for (int i = 0; i < size; i++) {
			MenuSelectDiyButton bin = getMenuSelectDiyButton(items, i * 2);
			MenuSelectDiyButton bin2 = getMenuSelectDiyButton(items, i * 2 + 1);
			LinearLayout ll = getLinearLayout(bin, bin2);
			list.add(ll);
		}

		return list;
	}

	private MenuSelectDiyButton getMenuSelectDiyButton(
			List<MenuSelectDiyButton> items, int i) {
		// An index past the end yields a fresh MenuSelectDiyButton built from context alone, so
		// every row has two cells.
		return i < items.size() ? items.get(i)
				: new MenuSelectDiyButton(context);
	}

	private LinearLayout getLinearLayout(MenuSelectDiyButton bin,
			MenuSelectDiyButton bin2) {
		LinearLayout ll = new LinearLayout(context);
		ImageView iv = getImageView();
		// Row order is left button, vertical divider, right button; ll2 then stacks a horizontal
		// line under the row.
		ll.addView(bin);
		ll.addView(iv);
		ll.addView(bin2);
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.VERTICAL);
		ll2.addView(ll);
		ll2.addView(getImageView2());
		return ll2;
	}

	private ImageView getImageView() {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.line_amend);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return iv;
	}

	private ImageView getImageView2() {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setImageResource(R.drawable.line_menu_show2);
		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return iv;
	}

	public int getType() {
		return type;
	}

	/**
	 * Shifts the elements before the match one place right and puts the match at index 0. For
	 * example, [A,B,C,D] with C at 2: i=1 copies B to 2 and i=0 copies A to 1, giving [A,A,B,D];
	 * then C goes to 0, giving [C,A,B,D].
	 */
	public void find(MenuBin mb) {
		int index = getIndex(mb);
		MenuSelectDiyButton item = items.get(index);
		MyLog.log("index:"+index);
		// getIndex returns 0 both for a first-place match and for no match, and in either case the
		// list and views are left as they are.
		if (index != 0) {
			if (index > 0) {
				for (int i = (index-1); i >= 0; i--) {
					MenuSelectDiyButton t = items.get(i);
					items.set(i + 1, t);
				}
			}
			items.set(0, item);
			// Clearing the flag lets addItem rebuild the views in the new order, even while the
			// section is collapsed.
			isAddItem = false;
			addItem();
		}
	}
	
	private int getIndex(MenuBin mb) {
		for (int i = 0; i < items.size(); i++) {
			MenuSelectDiyButton item = items.get(i);
			MenuBin mb2 = item.getBin();
			MyLog.log("mb:"+mb.toString());
			MyLog.log("mb2:"+mb2.toString());
			// Matches on id only, and the first hit wins.
			if (mb2.getId() == mb.getId()) {
				return i;
			}
		}
		return 0;
	}

}
