/*
 * Shows one recipe (MenuBin) read-only on the activity's already inflated layout, and runs a
 * three-state import panel for it. The constructor looks up the views, creates the font service
 * and applies typefaces, so the activity's layout must be set before construction. setMenu fills
 * the header, the checkbox, the image and, through setDataBins, the nine step rows. setView
 * switches between the idle, in-progress and finished panels. In mode 1 a worker thread posts
 * progress messages to myMessageHandler, which runs on the thread that built this object; its
 * final message stores the recipe through MenuService and switches to the finished panel.
 */
package altefen.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.AlertEditBin;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.connect.MyLog;
import altefen.help.MenuTypeHelp;
import altefen.help.MyBoolean;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.MenuService;
import altefen.service.NineService;
import altefen.service.OnlyIdService;
import altefen.service.RoundService;
import altefen.view.NineShowItem;
import altefen.view.NineShowTitle;
import altefen.view.TextProgressBar;

import java.util.List;

public class MenuOneImportShowView {
	private Activity activity;
	private TextView help_textView, export_TextView, download_TextView,
			title_TextView, kw_textView, change_TextView, timer_TextView,
			type_textView;
	private LinearLayout nine_linearLayout, kw_linearLayout,
			linear_progressbar, linear_imported, linear_import;
	private Button confirm_Button;
	private Button timer_button;
	private ImageView image_imageView, type_imageView;
	private MenuBin mb;
	// 分享信息作为九项的集合
	private List<NineShowItem> nine_items;
	// 分享信息作为九项的响应对象
	private NineShowTitle nine_title;
	private CheckBox kw_radioSlide;
	private TextProgressBar mProgressBar01;
	private FontService fontService;
	public static final int ToTimer = 0, SelectDownloadPos = 6;

	public MenuOneImportShowView(Activity activity) {
		super();
		this.activity = activity;
		service = new MenuService(activity);
		initView();
		// initService must run before initFont because initFont dereferences fontService, and
		// initView must run first because initFont styles the views that initView looks up.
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
		kw_radioSlide = (CheckBox) activity.findViewById(R.id.checkBox);

		// The checkbox only displays the recipe's kw flag, so taps are blocked; setMenu still sets
		// its state from code.
		kw_radioSlide.setClickable(false);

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
		timer_button = (Button) activity.findViewById(R.id.timer_button);
		
		timer_button.setVisibility(View.GONE);

		nine_linearLayout = (LinearLayout) activity
				.findViewById(R.id.nine_linearLayout);
		linear_progressbar = (LinearLayout) activity
				.findViewById(R.id.linear_progressbar);
		linear_imported = (LinearLayout) activity
				.findViewById(R.id.linear_imported);
		linear_import = (LinearLayout) activity
				.findViewById(R.id.linear_import);
		mProgressBar01 = (TextProgressBar) activity
				.findViewById(R.id.progressBar1);
		mProgressBar01.setLastString(activity.getString(R.string.importing));
		// The title view goes into the container and then takes the nine item views; setDataBins
		// reads indexes 0 to 8, so getShowItem must return at least nine items.
		nine_title = NineService.getShowTitle(activity);
		nine_linearLayout.addView(nine_title.getV());
		nine_items = NineService.getShowItem(activity);
		nine_title.addViews(nine_items);

		// This rounded default image stays unless setMenu later finds a non-empty image path on
		// the recipe.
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
			// Each of the nine slots is filled: slots within the list get its entry and their
			// 1-based position, and the rest get an empty DataBin with that position. For example,
			// a list of 4 fills slots 1 to 4 and blanks 5 to 9; entries past the ninth are
			// ignored. A null list leaves the slots unchanged.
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
		// A null recipe is only logged; mb keeps its previous value, and toMethod and the import
		// handler read that value.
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
			// A null or empty image path keeps whatever image is already shown.
			if (image != null && !image.equals(""))
				image_imageView.setImageBitmap(RoundService.getRound(activity,
						image));
			// 清单
			setDataBins(mb.getList());
		}
	}

	/**
	 * Opens the recipe's help text in a read-only edit dialog with both buttons hidden; setMenu
	 * must have stored a non-null recipe first.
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

	/**
	 * Returns RESULT_OK to the starting activity and closes this screen.
	 */
	public void confirm() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	/**
	 * Holds the running progress worker so that setView(0) and the handler can interrupt it.
	 */
	Thread progressThread;

	/**
	 * Latest percentage written by the worker; handler case 2 shows this field rather than
	 * msg.arg1.
	 */
	int intCounter = 0;

	public MenuBin getMenuBin() {
		return mb;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setView(int mode) {
		// Idle panel: interrupting the worker makes its sleep throw, so it leaves the loop without
		// posting more messages; the bar is then reset to 0.
		if (mode == 0) {
			linear_progressbar.setVisibility(View.GONE);
			linear_import.setVisibility(View.VISIBLE);
			linear_imported.setVisibility(View.GONE);
			if (progressThread != null && !progressThread.isInterrupted())
				progressThread.interrupt();
			if (mProgressBar01 != null)
				mProgressBar01.setProgress(0);
		} else if (mode == 1) { // 正在导入
			linear_progressbar.setVisibility(View.VISIBLE);
			linear_import.setVisibility(View.GONE);
			linear_imported.setVisibility(View.GONE);
			/**
			 * 创建线程更新progress
			 */
			intCounter = 0;
			// Trace of the worker: counter 1 to 9 sets intCounter to 10 through 90, sleeps 100 ms
			// and posts what=2. At counter 10 it sets 100, sleeps and posts what=1, then exits,
			// about one second in total.
			progressThread = new Thread(new Runnable() {
				@Override
				public void run() {
					int counter = 1;
					while (counter <= 10) {
						try {
							intCounter = counter * 10;
							try {
								Thread.sleep(100);
							} catch (InterruptedException ie) {
								break;
							}
							if (counter == 10) { // 总线程
								Message m = new Message();
								m.what = 1;
								myMessageHandler.sendMessage(m);
								break;
							} else { // 进度条线程
								Message m = new Message();
								m.what = 2;
								m.arg1 = intCounter;
								myMessageHandler.sendMessage(m);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						counter++; // 计数器每次加1.
					}
				}
			});

			progressThread.start();
		} else if (mode == 2) { // 成功导入
			linear_progressbar.setVisibility(View.GONE);
			linear_import.setVisibility(View.GONE);
			linear_imported.setVisibility(View.VISIBLE);
		}
	}

	private MenuService service;
	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so the panel switches
	 * and the progress updates run there rather than on the worker.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 表示线程结束了。			
				// The worker has already left its loop after posting this message, so the
				// interrupt only covers a thread that is still alive.
				setView(2);
				// 结束线程 
				progressThread.interrupt();
				// menuBin is the same object as mb, so setting the only-id, the list and the
				// number changes the displayed recipe as well as what gets inserted.
				MenuBin menuBin = mb;
				int id = menuBin.getId();
				// The only-id is a fixed digit prefix joined to the string OnlyIdService builds
				// from the recipe id.
				String onlyid = "10000000000000"+OnlyIdService.getIdString(id);
				menuBin.setOnlyId(onlyid);
				menuBin.setList(mb.getList());
				menuBin.setNumber(21);
				service.insert(menuBin);
				// Writes the id read before the insert back onto mb.
				mb.setId(id);
				break;
			case 2: // 表示在进行中
				mProgressBar01.setProgress(intCounter);
				break;

			}
			super.handleMessage(msg);
		}
	};
}
