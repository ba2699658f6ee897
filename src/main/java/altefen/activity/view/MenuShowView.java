/*
 * Builds and drives the recipe menu screen on top of an activity's layout. It looks up the views
 * and applies fonts, then waits on a background thread until the button container has been
 * measured. It then hands control back through the handler to create fifteen buttons laid out two
 * per row. A button click, or any public navigation method, starts another activity for result
 * with a request code from the constants below. Search results temporarily replace the button rows
 * through toFindMode, until toNormalMode puts the saved rows back.
 */
package altefen.activity.view;

import android.os.SystemClock;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.ChoiceFolderActivity;
import altefen.activity.MenuOneShowActivity;
import altefen.activity.MenuOneTypeActivity;
import altefen.activity.MenuSelectActivity;
import altefen.activity.MenuSelectImportActivity;
import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.service.FontService;
import altefen.service.MenuOneTypeService;
import altefen.view.FindItem;
import altefen.view.MenuShowButton;

import java.util.ArrayList;
import java.util.List;

public class MenuShowView {

	private TextView download_TextView;
	private TextView upload_TextView;
	private TextView import_TextView;
	private TextView export_TextView;
	private LinearLayout button_LinearLayout;

	private EditText find_EditText;
	private ImageView find_imageView;
	private TextView title_TextView;
	private Activity activity;
	private FontService fontService;
	private LinearLayout handler_linearLayout;
	private LinearLayout cancel_find_layout;
	private ImageView line_imageView;
	private LinearLayout title_linearLayout;

	/**
	 * Filled once by initButton; on click each button's tag is cast to Integer and passed on as
	 * the menu type.
	 */
	private List<MenuShowButton> buttons;
	private final static int InitButton = 0;
	/**
	 * Rows built once from buttons and kept so toNormalMode can re-add the same views after a
	 * search has cleared the container.
	 */
	private List<LinearLayout> layouts;
	private LinearLayout button_all_linearLayout;
	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * constructed this object, which is where the button views get built and attached.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InitButton:
				initButton();
				initButtonListener();
				break;
			}
		}

	};

	/**
	 * Request codes handed to startActivityForResult; the host activity can tell which screen
	 * returned by comparing against these.
	 */
	public static final int ToMenuOneType = 1;
	public static final int ToMenuOneShow = 2;
	public static final int ToMenuSelect = 3;
	public static final int ToExport = 4;
	public static final int ToChoiceFolder = 5;
	public static final int ToChoiceFile = 6;

	public static final int ImportBack = 7;

	/**
	 * Order matters: initFont styles views found by initView and needs the fontService made by
	 * initService.
	 */
	public MenuShowView(Activity activity) {
		super();
		this.activity = activity;
		initView();
		initService();
		initFont();
		initButtonThread();
	}

	private void initButtonListener() {
		for (final MenuShowButton msb : buttons) {
			msb.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The cast throws if a button has no tag or a tag that is not an Integer.
					int tag = (Integer) msb.getTag();
					toShowType(tag);
				}
			});
		}
	}

	/**
	 * The chosen type goes in the "type" extra, and the result comes back to the activity under
	 * ToMenuOneType.
	 */
	public void toShowType(int type) {
		Intent in = new Intent(activity, MenuOneTypeActivity.class);
		in.putExtra("type", type);
		activity.startActivityForResult(in, ToMenuOneType);
	}

	/********************* 初始化按钮 **********************/
	private void initButton() {
		// Buttons are sized from the measured container, which is why this only runs after
		// initButtonThread sees a positive height.
		buttons = new ArrayList<MenuShowButton>();
		for (int i = 0; i < 15; i++) {
			MenuShowButton msb = new MenuShowButton(activity,
					button_all_linearLayout.getHeight(),
					button_all_linearLayout.getWidth(),i);
			buttons.add(msb);
		}
		layouts = getLayouts(buttons);
		addButtons();
	}
	
	private void addButtons(){
		for (LinearLayout ll : layouts) {
			button_LinearLayout.addView(ll);
		}
	}

	/**
	 * Pairs buttons into rows by rounding half the count up. With 15 buttons: 15 / 2 = 7, which is
	 * odd, so there are 8 rows. Row i takes indexes 2i and 2i+1, and the last row asks for 14 and
	 * 15, where 15 is out of range and yields null.
	 */
	private List<LinearLayout> getLayouts(List<MenuShowButton> buttons) {
		int temp = buttons.size();
		int size = temp / 2;
		if (temp % 2 == 1) {
			size++;
		}
		List<LinearLayout> bins = new ArrayList<LinearLayout>();
		for (int i = 0; i < size; i++) {
			int x = i * 2;
			int y = x + 1;
			MenuShowButton bin1 = getMenuShowButton(buttons, x);
			MenuShowButton bin2 = getMenuShowButton(buttons, y);
			LinearLayout ll = getLinearLayout(bin1, bin2);
			bins.add(ll);
		}
		return bins;
	}

	/**
	 * Returns null for an out-of-range index instead of throwing, which is how getLinearLayout
	 * learns that a row has only one button.
	 */
	private MenuShowButton getMenuShowButton(List<MenuShowButton> buttons,
			int index) {
		if (index >= 0 && index < buttons.size()) {
			return buttons.get(index);
		}
		return null;
	}

	/**
	 * Each row is a vertical wrapper holding a horizontal strip one eighth of the container's
	 * height, with a divider image below it. The vertical divider and the second button are added
	 * only when bin2 exists. The 20-pixel left padding applies to the whole row.
	 */
	private LinearLayout getLinearLayout(MenuShowButton bin1,
			MenuShowButton bin2) {
		LinearLayout ll_all = new LinearLayout(activity);
		ll_all.setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll = new LinearLayout(activity);
		ll.setLayoutParams(new LinearLayout.LayoutParams(button_all_linearLayout.getWidth(),
				button_all_linearLayout.getHeight() / 8));
		ImageView iv = getImageView(R.drawable.line_menu_show, true);
		ImageView iv2 = getImageView(R.drawable.line_menu_show2, false);
		ll.addView(bin1);
		if (bin2!=null) {
			ll.addView(iv);
			ll.addView(bin2);
		}
		ll_all.addView(ll);
		ll_all.addView(iv2);
		ll_all.setPadding(20, 0, 0, 0);
		return ll_all;
	}

	private ImageView getImageView(int lineMenuShow, boolean isHeigh) {
		ImageView iv = new ImageView(activity);
		iv.setImageResource(lineMenuShow);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	/********************* 按钮线程 **********************/
	private void initButtonThread() {
		// Polls every 10 ms off the UI thread, then posts InitButton so the views are created on
		// the handler's thread.
		new Thread() {
			public void run() {
				// wait until the layout has been measured
				while (button_all_linearLayout.getHeight()<=0) {
					SystemClock.sleep(10);
				}
				handler.sendEmptyMessage(InitButton);
			};
		}.start();
	}

	private void initFont() {
		fontService.setTypeface(find_EditText);
		fontService.setTypeface(import_TextView);
		fontService.setTypeface(export_TextView);
		fontService.setTypeface(upload_TextView);
		fontService.setTypeface(download_TextView);
		fontService.setTypeface(title_TextView, FontService.str2);
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	private void initView() {
		button_all_linearLayout = (LinearLayout) activity
				.findViewById(R.id.button_all_linearLayout);
		button_LinearLayout = (LinearLayout) activity
				.findViewById(R.id.button_linearLayout);
		find_EditText = (EditText) activity.findViewById(R.id.find_editText);
		import_TextView = (TextView) activity
				.findViewById(R.id.import_textView);
		export_TextView = (TextView) activity
				.findViewById(R.id.export_textView);
		upload_TextView = (TextView) activity
				.findViewById(R.id.upload_textView);
		download_TextView = (TextView) activity
				.findViewById(R.id.download_textView);
		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		handler_linearLayout = (LinearLayout) activity
				.findViewById(R.id.handler_linearLayout);
		cancel_find_layout = (LinearLayout) activity
				.findViewById(R.id.cancel_find_layout);
		find_imageView	= (ImageView) activity.findViewById(R.id.find_imageView);
		line_imageView	= (ImageView) activity.findViewById(R.id.line_imageView);
		title_linearLayout = (LinearLayout) activity.findViewById(R.id.title_linearLayout);
		title_linearLayout.setBackgroundResource(R.drawable.bg_title_no_line);
		line_imageView.setVisibility(View.GONE);
		title_TextView.setText(R.string.recipes);
	}

	/**
	 * Returns the current search text exactly as typed, without trimming.
	 */
	public String getName() {
		return find_EditText.getText().toString();
	}

	public Activity getActivity() {
		return activity;
	}

	public void toMenuOneShow(MenuBin mb) {
		Intent in = new Intent(activity, MenuOneShowActivity.class);
		in.putExtra("id", mb.getId());
		activity.startActivityForResult(in, ToMenuOneShow);
	}

	/**
	 * download and export open the same selection screen, told apart by the "type" extra (0 or 1)
	 * and by their request codes ToMenuSelect and ToExport.
	 */
	public void download() {
		Intent in = new Intent(activity, MenuSelectActivity.class);
		in.putExtra("type", 0);
		activity.startActivityForResult(in, ToMenuSelect);
	}

	public void export() {
		Intent in = new Intent(activity, MenuSelectActivity.class);
		in.putExtra("type", 1);
		activity.startActivityForResult(in, ToExport);
	}

	public void choiceFolder() {
		Intent in = new Intent(activity, ChoiceFolderActivity.class);
		activity.startActivityForResult(in, ToChoiceFolder);
	}
	/**
	 * Uses ImportBack as the request code rather than one of the To* codes.
	 */
	public void import2() {
		Intent in = new Intent(activity, MenuSelectImportActivity.class);
		in.putExtra("type", 1);
		activity.startActivityForResult(in, ImportBack);
	}

	/**
	 * The list travels through the static MenuOneTypeService.list rather than the intent, so it is
	 * shared state and a later call replaces it.
	 */
	public void toMenuOneType(List<MenuBin> mbs) {
		MenuOneTypeService.list = mbs;
		Intent in = new Intent(activity, MenuOneTypeActivity.class);
		activity.startActivityForResult(in, ToMenuOneType);
	}
	/**
	 * Hides the handler bar, shows the cancel area and sets the search icon's weight to 3. It then
	 * replaces the button rows with each result's view in list order; an empty list leaves the
	 * container empty.
	 */
	public void toFindMode(List<FindItem> lists) {
		handler_linearLayout.setVisibility(View.GONE);
		cancel_find_layout.setVisibility(View.VISIBLE);
		find_imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 3));
		button_LinearLayout.removeAllViews();
		for (FindItem fi : lists) {
			button_LinearLayout.addView(fi.getView());
		}
	}

	/**
	 * Reverses toFindMode: the weight goes back to 6, the bars swap back, the search text is
	 * cleared and the rows saved in layouts are re-added, so it depends on initButton having run.
	 */
	public void toNormalMode() {
		find_imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 6));
		handler_linearLayout.setVisibility(View.VISIBLE);
		cancel_find_layout.setVisibility(View.GONE);
		button_LinearLayout.removeAllViews();
		find_EditText.setText("");
		addButtons();
	}

}
