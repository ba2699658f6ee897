/*
 * Shows one stored recipe read-only on the activity's inflated layout. The constructor looks up
 * the views, adds a disabled RadioSlide for the kw flag, builds the nine step rows and then
 * applies fonts. setMenu fills the title, the type label, colour and icon, the kw flag, the image
 * and, through setDataBins, the nine step rows. toMethod opens the help text in a read-only
 * dialog, toTimer starts TimerTimeActivity for a result, and confirm finishes with RESULT_OK.
 */
package altefen.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.activity.TimerTimeActivity;
import altefen.bin.AlertEditBin;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.connect.MyLog;
import altefen.help.MenuTypeHelp;
import altefen.help.MyBoolean;
import altefen.help.RadioSlideHelp;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.NineService;
import altefen.service.RoundService;
import altefen.view.NineShowItem;
import altefen.view.NineShowTitle;
import altefen.view.RadioSlide;

import java.util.List;

public class MenuOneShowView {
	private Activity activity;
	private TextView help_textView, export_TextView, download_TextView,
			title_TextView, kw_textView, change_TextView, timer_TextView,
			type_textView;
	private LinearLayout nine_linearLayout, kw_linearLayout;
	private Button confirm_Button;
	private ImageView image_imageView, type_imageView;
	private MenuBin mb;
	// 分享信息作为九项的集合
	private List<NineShowItem> nine_items;
	// 分享信息作为九项的响应对象
	private NineShowTitle nine_title;
	private RadioSlide kw_radioSlide;
	private FontService fontService;
	public static final int ToTimer = 0, SelectDownloadPos = 6;

	public MenuOneShowView(Activity activity) {
		super();
		this.activity = activity;
		// initView must come first because initFont styles the views it finds, and initService
		// must precede initFont, which dereferences fontService.
		initView();
		initService();
		initFont();
		initListener();
	}

	private void initListener() {

	}

	private void initFont() {
		fontService.setTypeface(help_textView);
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(type_textView);
		fontService.setTypeface(kw_textView);

		fontService.setTypeface(export_TextView);
		fontService.setTypeface(download_TextView);
		fontService.setTypeface(timer_TextView);
		fontService.setTypeface(change_TextView);
		fontService.setTypeface(confirm_Button);
	}

	private void initService() {
		fontService = new FontService(activity);
	}

	private void initView() {
		// The RadioSlide is created in code and added into kw_linearLayout; it is disabled so that
		// only setMenu changes its state.
		kw_radioSlide = RadioSlideHelp.getBin(activity);
		kw_radioSlide.setEnabled(false);
		kw_linearLayout = (LinearLayout) activity
				.findViewById(R.id.kw_linearLayout);
		kw_linearLayout.addView(kw_radioSlide);
		image_imageView = (ImageView) activity
				.findViewById(R.id.image_imageView);
		help_textView = (TextView) activity.findViewById(R.id.help_textView);
		type_imageView = (ImageView) activity
				.findViewById(R.id.type_imageView);

		title_TextView = (TextView) activity.findViewById(R.id.title_textView);
		type_textView = (TextView) activity.findViewById(R.id.type_textView);
		kw_textView = (TextView) activity.findViewById(R.id.kw_textView);
		export_TextView = (TextView) activity.findViewById(R.id.export_textView);
		download_TextView = (TextView) activity
				.findViewById(R.id.download_textView);
		timer_TextView = (TextView) activity.findViewById(R.id.timer_textView);
		change_TextView = (TextView) activity.findViewById(R.id.change_textView);
		confirm_Button = (Button) activity.findViewById(R.id.confirm_button);

		nine_linearLayout = (LinearLayout) activity
				.findViewById(R.id.nine_linearLayout);
		// The title view is added to the container and then takes the nine item views that
		// setDataBins indexes from 0 to 8.
		nine_title = NineService.getShowTitle(activity);
		nine_linearLayout.addView(nine_title.getV());
		nine_items = NineService.getShowItem(activity);
		nine_title.addViews(nine_items);

		// A rounded default image is shown until setMenu supplies a non-empty image path.
		Bitmap b = RoundService.getRound(activity, R.drawable.image_diy);
		image_imageView.setImageBitmap(b);
	}

	/** 设置分享流程单项 **/
	public void setDataBins(List<DataBin> dataBins) {
		if (dataBins == null) {
			// 为空
			MyLog.log("showOneMenuView:setDataBins==null");
		} else {
			// 不为空 显示流程单项
			int size = dataBins.size();
			// All nine slots are filled: slots within the list show its entries with 1-based
			// positions, and the others get an empty DataBin, so a list of 2 fills slots 1 and 2
			// and blanks 3 to 9. Entries past the ninth are ignored, and a null list leaves the
			// slots unchanged.
			for (int i = 0; i < 9; i++) {
				if (i < size) {
					nine_items.get(i).setBin(dataBins.get(i), i + 1);
				} else {
					nine_items.get(i).setBin(new DataBin(i + 1));
				}
			}
		}
	}

	/** 设置菜谱 **/
	public void setMenu(MenuBin mb) {
		// A null recipe is only logged and mb keeps its previous value, which toMethod and
		// getMenuBin then use.
		if (mb == null) {
			MyLog.log("onshowMenuView:setMenu==null");
		} else {
			this.mb = mb;
			// 方法描述
			help_textView.setText(mb.getHelp());
			// 标题
			title_TextView.setText(mb.getName());
			// 类型
			int type = mb.getType();
			type_textView.setText(MenuTypeHelp.getString(type));
			type_textView.setTextColor(MenuTypeHelp.getTextColor(type));
			type_imageView.setImageResource(MenuTypeHelp.getImageView(type));

			kw_radioSlide.setChecked(MyBoolean.int2boolean(mb.getKw()));
			// 图片
			String image = mb.getImage();
			// A null or empty image path keeps the image already shown.
			if (image != null && !image.equals(""))
				image_imageView.setImageBitmap(RoundService.getRound(activity,
						image));
			// 清单
			setDataBins(mb.getList());
		}
	}

	/**
	 * Reads mb.getHelp(), so setMenu must have stored a non-null recipe before this is called.
	 */
	public void toMethod() {
		AlertEditBin bin = AlertDialogService.getAlertEditShow(activity,
				activity.getString(R.string.method));
		final Dialog d = bin.getD();
		d.show();
		bin.getEditText().setText(mb.getHelp());
		bin.getEditText().setEnabled(false);
		bin.getCancel_Button().setVisibility(View.GONE);
		bin.getConfirm_Button().setVisibility(View.GONE);
		bin.getConfirm_Button().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
	}

	public void confirm() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	/**
	 * The timer screen's result comes back to the activity's onActivityResult with request code
	 * ToTimer (0).
	 */
	public void toTimer() {
		Intent in = new Intent(activity, TimerTimeActivity.class);
		activity.startActivityForResult(in, ToTimer);
	}

	/**
	 * Returns null until setMenu has been given a non-null recipe.
	 */
	public MenuBin getMenuBin() {
		return mb;
	}

	public Activity getActivity() {
		return activity;
	}

}
