/*
 * Manages a collapsible menu section whose rows are MenuSelectDiySubItem holders, each added to
 * the scroll area through its getView(). MenuTypeHelp supplies the header's title, text colour and
 * icon from the type. The list starts hidden and a header tap flips it. Rows are appended only on
 * the first expansion after setItmes, or after find has moved a matching entry to the front, as
 * tracked by isAddItem.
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

public class MenuSelectDiyItemImport {
	private ScrollView item_ScrollView;
	private TextView title_TextView;
	private LinearLayout title_linearLayout;
	private LinearLayout item_LinearLayout;
	private ImageView type_imageView;
	private View v;
	private FontService fontService;
	private boolean isShowItem = false;
	private boolean isAddItem = false;

	private Context context;

	private int type;
	/**
	 * Null until setItmes; addItem loops over it on the first expansion, so it must be set before
	 * the header is tapped or isShowItem(true) is called.
	 */
	private List<MenuSelectDiySubItem> items;
	private MenuBin mb;

	public MenuSelectDiyItemImport(Context context, List<MenuBin> tempList,
			int type) {
		this.context = context;
		this.type = type;
		this.tempList = tempList;
		// Inflation runs first since the later init steps and the listener all use the inflated
		// children.
		initView();
		initService();
		initFont();
		initData();
		// Starts collapsed; the false branch never reads items.
		isShowItem(isShowItem);
		initlistener();
	}

	private List<MenuBin> tempList;

	private void initData() {
		// Resolves the type's label through its string resource id, then applies the colour and
		// icon ids given for the same type.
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
		// Inflates the same layout resource as the button section, so it expects the same view
		// ids.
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
		title_linearLayout
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						isShowItem();
					}
				});
	}

	private void isShowItem() {
		// Inverts the expanded flag and hands the new value to the public setter, which owns the
		// visibility change and the fill.
		if (isShowItem) {
			isShowItem = false;
			isShowItem(isShowItem);
		} else {
			isShowItem = true;
			isShowItem(isShowItem);
		}
	}

	public void isShowItem(boolean b) {
		if (b) {
			item_ScrollView.setVisibility(ScrollView.VISIBLE);
			isShowItem = true;
			// addItem is guarded by isAddItem, so re-expanding does not rebuild the rows.
			addItem();
		} else {
			item_ScrollView.setVisibility(ScrollView.GONE);
			isShowItem = false;
		}
	}

	private void addItem() {
		if (!isAddItem) {
			isAddItem = true;
			// removeAllViews detaches the previous roots first, because Android refuses to add a
			// view that still has a parent.
			item_LinearLayout.removeAllViews();
			for (MenuSelectDiySubItem item : items) {
				// Each entry is a holder rather than a View, so its inflated root is what gets
				// added.
				item_LinearLayout.addView(item.getView());
			}
		}
	}

	public View getView() {
		return v;
	}

	public void setItmes(List<MenuSelectDiySubItem> items) {
		this.items = items;
	}

	/**
	 * Groups entries two per row, rounding up; with an odd count the second slot of the last row
	 * comes back empty.
	 */
	private List<LinearLayout> getLinearLayouts(List<MenuSelectDiySubItem> items) {
		int temp = items.size();
		int size = temp / 2;
		if (temp % 2 != 0) {
			size++;
		}
		List<LinearLayout> list = new ArrayList<LinearLayout>();
		for (int i = 0; i < size; i++) {
			MenuSelectDiySubItem bin = getMenuSelectDiyButton(items, i * 2);
			MenuSelectDiySubItem bin2 = getMenuSelectDiyButton(items, i * 2 + 1);
			LinearLayout ll = getLinearLayout(bin, bin2);
			list.add(ll);
		}

		return list;
	}

	private MenuSelectDiySubItem getMenuSelectDiyButton(
			List<MenuSelectDiySubItem> items, int i) {
		// Returns null rather than a placeholder when i is past the end.
		return i < items.size() ? items.get(i) : null;
	}

	private LinearLayout getLinearLayout(MenuSelectDiySubItem bin,
			MenuSelectDiySubItem bin2) {
		LinearLayout ll = new LinearLayout(context);
		ImageView iv = getImageView();
		ll.addView(bin.getView());
		ll.addView(iv);
		ll.addView(bin2.getView());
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
	 * Moves the matching entry to the front by shifting the earlier ones right. For example,
	 * [P,Q,R] with R at 2 becomes [P,P,Q] after the loop, then [R,P,Q].
	 */
	public void find(MenuBin mb) {
		int index = getIndex(mb);
		MenuSelectDiySubItem item = items.get(index);
		MyLog.log("index:" + index);
		// A miss also yields index 0, so an unknown bean leaves the order unchanged.
		if (index != 0) {
			if (index > 0) {
				for (int i = (index - 1); i >= 0; i--) {
					MenuSelectDiySubItem t = items.get(i);
					items.set(i + 1, t);
				}
			}
			items.set(0, item);
			// Forces addItem to rebuild the container in the new order.
			isAddItem = false;
			addItem();
		}
	}

	private int getIndex(MenuBin mb) {
		for (int i = 0; i < items.size(); i++) {
			MenuSelectDiySubItem item = items.get(i);
			MenuBin mb2 = item.getBin();
			MyLog.log("mb:" + mb.toString());
			MyLog.log("mb2:" + mb2.toString());
			// Compares ids only; the first matching entry is returned.
			if (mb2.getId() == mb.getId()) {
				return i;
			}
		}
		return 0;
	}

}
