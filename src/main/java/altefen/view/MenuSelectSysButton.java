/*
 * Builds a selectable menu tile as a horizontal LinearLayout. The tile holds an icon and a label,
 * both chosen by the number, plus a small square check box centred in its own container. Tapping
 * the icon or the label flips the check box, so the whole tile acts as one toggle. Parent code
 * reads the choice through getCheckBox and the number through getBin or the view tag. The
 * constructor must set i, height and fontService before the child builders run, because those
 * builders read them.
 */
package altefen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.help.SystemTypeHelp;
import altefen.service.FontService;

public class MenuSelectSysButton extends LinearLayout {
	private Context context;

	private FontService fontService;

	private ImageView iv;
	private CheckBox cb;
	private TextView tv;
	private int i;
	private int height;

	private MenuBin mb;

	public MenuSelectSysButton(Context context, int height, int width,
			int number) {
		super(context);
		this.context = context;

		this.i = number;
		this.height = height;

		mb = new MenuBin();
		mb.setNumber(number);

		// The tag carries the number so a parent can tell tiles apart in a shared listener or a
		// tag lookup.
		this.setTag(number);

		fontService = new FontService(context);
		setBackgroundResource(R.drawable.button_menu_show);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));

		// These builders must run after i, height and fontService are assigned. Run earlier, they
		// would produce a zero-size check box and the icon for 0, and getTextView would meet a
		// null font service.
		cb = this.getCheckBoxView();
		iv = getImageView();
		tv = getTextView(context, number);

		LinearLayout ll = getLinearLayout();
		ll.addView(cb);

		addView(iv);
		addView(tv);
		addView(ll);

		initListener();

	}

	/**
	 * Only the icon and the label get listeners here; the check box toggles itself through its own
	 * click handling.
	 */
	private void initListener() {
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeCheckBox();
			}
		});
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeCheckBox();
			}
		});
	}

	private void changeCheckBox() {

		// Inverts whatever state the box holds, so repeated taps alternate between checked and
		// unchecked.
		if (cb.isChecked()) {
			cb.setChecked(false);
		} else
			cb.setChecked(true);

	}

	private LinearLayout getLinearLayout() {

		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		return ll;
	}

	private CheckBox getCheckBoxView() {

		CheckBox cb = new CheckBox(context);
		cb.setBackgroundResource(R.drawable.check_select);
		// The box is square, with a side a third of the tile height; for example, height 90 gives
		// a 30 by 30 box.
		cb.setLayoutParams(new LinearLayout.LayoutParams(height / 3, height / 3));
		// The default check mark is replaced by bg_null, leaving the check_select background as
		// the visible box.
		cb.setButtonDrawable(R.drawable.bg_null);
		return cb;
	}

	private TextView getTextView(Context context, int number) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		tv.setText(SystemTypeHelp.getString(number));
		tv.setTextColor(SystemTypeHelp.getTextColor(number));
		tv.setTextSize(15);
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
		iv.setImageResource(SystemTypeHelp.getImage(i));
		iv.setPadding(2, 2, 2, 2);
		return iv;
	}

	public CheckBox getCheckBox() {

		return cb;
	}

	public MenuBin getBin() {
		return mb;

	}
}
