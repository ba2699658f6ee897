/*
 * Shows one importable menu entry from a MenuBin, with image, name, a download checkbox, a cancel
 * control and a progress bar inflated from menu_select_diy_subitem. On construction it looks the
 * bean up in MenuService by a derived only-id and shows it as already saved or not. Ticking the
 * box runs a short timed progress on a background thread, whose Handler messages update the bar
 * and, at the end, save the bean through MenuService under that only-id. Tapping the entry opens
 * MenuOneImportShowActivity for a result with the bean's id. setDownloadView holds three display
 * states: 0 idle, 1 in progress and 2 saved.
 */
package altefen.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import altefen.activity.MenuOneImportShowActivity;
import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.help.LayoutInflaterHelp;
import altefen.help.MenuTypeHelp;
import altefen.service.FontService;
import altefen.service.MenuService;
import altefen.service.OnlyIdService;
import altefen.service.RoundService;

public class MenuSelectDiySubItem {
	private LinearLayout show_linearLayout;
	private LinearLayout download_linearLayout;
	private LinearLayout progress_linearLayout;
	private TextView title_TextView;
	private ImageView title_ImageView;
	private ProgressBar download_ProgressBar;
	private CheckBox download_textView;
	private TextView cancel_textView;
	private TextView progress_textView;
	private View v;
	private FontService fontService;
	private boolean isShowItem = false;
	private int type;
	private MenuBin mb;
	private Context context;
	private MenuService service;

	public MenuSelectDiySubItem(Context context, int type, MenuBin mb) {
		this.context = context;
		this.type = type;
		this.mb = mb;
		// service is created before initView because initView ends with UpdataDataView, which
		// queries it.
		service = new MenuService(context);
		initView();
		initService();
		initFont();
		initData();
		initlistener();
	}

	private void initData() {
		int rs = MenuTypeHelp.getString(type);
		String str = context.getString(rs);
	}

	private void initService() {
		fontService = new FontService(context);
	}

	private void initFont() {

	}

	private void initView() {
		LayoutInflater bin = LayoutInflaterHelp.getBin(context);
		v = bin.inflate(R.layout.menu_select_diy_subitem, null);
		show_linearLayout = (LinearLayout) v
				.findViewById(R.id.show_linearLayout);

		progress_linearLayout = (LinearLayout) v
				.findViewById(R.id.progress_linearLayout);
		download_linearLayout = (LinearLayout) v
				.findViewById(R.id.download_linearLayout);
		title_TextView = (TextView) v.findViewById(R.id.title_textView1);
		title_ImageView = (ImageView) v.findViewById(R.id.title_imageView);
		download_textView = (CheckBox) v.findViewById(R.id.download_textView);
		cancel_textView = (TextView) v.findViewById(R.id.cancel_textView);
		progress_textView = (TextView) v.findViewById(R.id.progress_textView);
		download_ProgressBar = (ProgressBar) v
				.findViewById(R.id.download_progressBar1);
		String image = mb.getImage();
		// A null or empty image path falls back to image_diy; both paths go through
		// RoundService.getRoundCorner.
		if (image != null && !image.equals("")) {
			title_ImageView.setImageBitmap(RoundService.getRoundCorner(context,
					image));
		} else {
			title_ImageView.setImageBitmap(RoundService.getRoundCorner(context,
					R.drawable.image_diy));
		}
		int p = 2;
		title_ImageView.setPadding(p, p, p, p);
		title_TextView.setText(mb.getName());
		// Sets the starting state from the database: mode 2 if a row exists for this bean, mode 0
		// otherwise.
		UpdataDataView();
	}

	public void UpdataDataView() {
		int id = mb.getId();
		// The only-id is a fixed prefix joined to OnlyIdService.getIdString(id); the Handler
		// builds the same string before inserting, so both must stay identical for this lookup to
		// find saved rows.
		String onleyid = "10000000000000" + OnlyIdService.getIdString(id);
		MenuBin bin = service.selectByOnlyId(onleyid);
		if (bin != null) {
			setDownloadView(2);
		} else {
			setDownloadView(0);
		}
	}

	private void initlistener() {
		show_linearLayout
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						isShowItem();
					}
				});
		cancel_textView.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Returns the entry to the idle state and unticks the box.
						setDownloadView(0);
					}
				});
		download_textView.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A CheckBox flips its state before this listener runs. If the tap left it
						// unchecked, it was ticked before, so it is re-ticked and nothing starts;
						// if it is now checked, mode 1 begins the progress run.
						if (!download_textView.isChecked()) {
							download_textView.setChecked(true);
						} else {
							setDownloadView(1);
						}
					}
				});
	}

	private void isShowItem() {
		// context must be an Activity, since it is cast for startActivityForResult; request code 4
		// comes back to that Activity's onActivityResult.
		Intent intent = new Intent(context, MenuOneImportShowActivity.class);
		intent.putExtra("id", mb.getId());
		((Activity) context).startActivityForResult(intent, 4);
	}

	public View getView() {
		return v;
	}

	public MenuBin getBin() {
		return mb;
	}

	public int getType() {
		return type;
	}

	public CheckBox getCheckBox() {
		return download_textView;
	}

	/**
	 * Progress value written by the worker thread; reset to 0 at the start of each mode 1 run.
	 */
	int intCounter = 0;

	/**
	 * A mode other than 0, 1 or 2 changes nothing.
	 */
	public void setDownloadView(int mode) {
		if (mode == 0) {
			progress_linearLayout.setVisibility(LinearLayout.GONE);
			download_textView.setChecked(false);
			download_textView.setVisibility(CheckBox.VISIBLE);
			download_linearLayout.setVisibility(LinearLayout.VISIBLE);
			cancel_textView.setVisibility(TextView.GONE);
		} else if (mode == 1) {
			progress_linearLayout.setVisibility(LinearLayout.VISIBLE);
			download_textView.setChecked(true);
			download_textView.setVisibility(CheckBox.GONE);
			download_linearLayout.setVisibility(LinearLayout.GONE);
			cancel_textView.setVisibility(TextView.VISIBLE);
			intCounter = 0;
			// Runs ten steps of 20 ms each. Steps i=0..8 post what=2 with arg1 10, 20, ..., 90. At
			// i=9 intCounter reaches 100, but only what=1 is posted, so 90% is the last value
			// shown before mode 2 hides the progress area.
			new Thread(new Runnable() {
				public void run() {
					for (int i = 0; i < 10; i++) {
						try {
							intCounter = (i + 1) * 10;
							Thread.sleep(20);
							if (i == 9) {
								Message m = new Message();
								m.what = 1;
								myMessageHandler.sendMessage(m);
								break;
							}

							Message m = new Message();
							m.what = 2;
							m.arg1 = intCounter;
							myMessageHandler.sendMessage(m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} else if (mode == 2) {
			progress_linearLayout.setVisibility(LinearLayout.GONE);
			download_textView.setChecked(true);
			download_textView.setVisibility(CheckBox.VISIBLE);
			download_linearLayout.setVisibility(LinearLayout.VISIBLE);
			cancel_textView.setVisibility(TextView.GONE);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this object and handleMessage runs there; the worker thread only posts messages
	 * and never touches views.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// what=1: switches to the saved state, then stores the bean under its only-id with
				// number 21 through MenuService.
				setDownloadView(2);
				MenuBin bin = getBin();
				int id = bin.getId();
				String onleyId = "10000000000000"
						+ OnlyIdService.getIdString(id);
				bin.setOnlyId(onleyId);
				bin.setNumber(21);
				service.insert(bin);
				// Puts back the id read before the insert, so getBin().getId() still matches this
				// entry afterwards.
				bin.setId(id);
				break;
			case 2:
				// what=2: arg1 is the percentage, used for both the bar and the label.
				int count = msg.arg1;
				download_ProgressBar.setProgress(count);
				progress_textView.setText(count + "%");
				break;
			}
			super.handleMessage(msg);
		}
	};
}
