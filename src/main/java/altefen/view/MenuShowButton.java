/*
 * Builds a menu row as a horizontal LinearLayout holding an icon and a left-aligned label, both
 * chosen from MenuTypeHelp by the number. The row height and the icon padding are fixed fractions
 * of the height passed in. Number 14 gets a wider share of the row for its image than the other
 * numbers. The number is also stored as the view tag so parent code can identify the row.
 */
package altefen.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.help.MenuTypeHelp;
import altefen.service.FontService;

public class MenuShowButton extends LinearLayout {
	private Context context;

	private FontService fontService;

	private int i;

	public MenuShowButton(Context context, int height, int width, int number) {
		super(context);
		this.context = context;

		this.i = number;

		this.setTag(i);

		fontService = new FontService(context);

		setBackgroundResource(R.drawable.button_menu_show);

		// Each row fills the width and is an eighth of the given height; for example, height 800
		// gives 100 px rows.
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height / 8, 1));

		ImageView iv;
		// Number 14 gets an image weight of 4 instead of the usual 2, which gives its icon more of
		// the row beside the label's weight of 1.
		if (i == 14) {
			iv = getImageView(height, 4);

		} else
			iv = getImageView(height);

		TextView tv = getTextView(context, number);
		// Adds left alignment on top of the vertical centring already set in getTextView.
		tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		addView(iv);
		addView(tv);

	}

	private TextView getTextView(Context context, int number) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		tv.setText(MenuTypeHelp.getString(number));
		tv.setTextColor(MenuTypeHelp.getTextColor(number));
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(5, 0, 0, 0);
		fontService.setTypeface(tv);
		return tv;
	}

	private ImageView getImageView() {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 2));
		iv.setScaleType(ScaleType.FIT_CENTER);
		iv.setImageResource(MenuTypeHelp.getImageView(i));
		iv.setPadding(16, 16, 16, 16);
		return iv;
	}

	private ImageView getImageView(int height) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 2));
		iv.setScaleType(ScaleType.FIT_CENTER);
		iv.setImageResource(MenuTypeHelp.getImageView(i));
		// Padding scales with the height passed in, and integer division rounds down; for example,
		// 800 gives 25 px on each side.
		iv.setPadding(height / 32, height / 32, height / 32, height / 32);
		return iv;
	}

	private ImageView getImageView(int height, int n) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, n));
		iv.setScaleType(ScaleType.FIT_CENTER);
		iv.setImageResource(MenuTypeHelp.getImageView(i));
		iv.setPadding(height / 32, height / 32, height / 32, height / 32);
		return iv;
	}

}
