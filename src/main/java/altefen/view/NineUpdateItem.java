/*
 * Wraps the inflated nine_update_item layout as an editable row for one DataBin. The row adds a
 * RadioSlide switch that mirrors the bin's enable flag. initData fills the number, the time, the
 * temperature or a placeholder image, the pre flag, the note indicator and the condition icon, and
 * it colours the background by the enable flag. The views and the RadioSlide must exist before
 * initData runs, which the constructor's order ensures. Unlike the display row, a null bin is not
 * checked and fails in initData. getRadioSlide exposes the switch so its state can be read back.
 */
package altefen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.DataBin;
import altefen.help.ConditionHelp;
import altefen.help.MyBoolean;
import altefen.help.RadioSlideHelp;
import altefen.help.TimeHelp;
import altefen.service.FontService;

public class NineUpdateItem {

	private LayoutInflater li;
	private View v;

	private TextView number_TextView;
	private TextView time_TextView;
	private TextView temp_TextView;
	private CheckBox checkBox;
	private CheckBox comment_checkBox;

	private ImageView condition_ImageView;
	private LinearLayout bg_linearLayout;

	private Context context;
	private FontService fontService;
	private DataBin db;
	private RadioSlide radioSlide;

	private ImageView temp_imageView;

	public NineUpdateItem(Context context, DataBin db) {
		this.context = context;
		this.db = db;

		initView();
		initService();
		initFont();
		initData();
		initListern();

	}

	private void initListern() {
		// A tap has already toggled the box when this runs. Toggling back keeps it showing the
		// note state set by setNote.
		comment_checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean b = comment_checkBox.isChecked();
				if (b) {
					comment_checkBox.setChecked(false);
				} else {
					comment_checkBox.setChecked(true);
				}
			}
		});

		// The same reversal applies to the pre box, which therefore keeps the value loaded from
		// the bin.
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean b = checkBox.isChecked();
				if (b) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
			}
		});
	}

	private void initFont() {
		fontService.setTypeface(number_TextView);
		fontService.setTypeface(time_TextView);
		fontService.setTypeface(temp_TextView);

	}

	private void initService() {
		fontService = new FontService(context);

	}

	private void initData() {
		int number = db.getNumber();
		number_TextView.setText("" + number);
		// The enable flag drives both the background here and the switch a few lines below, so the
		// two start out in agreement.
		setEnabled(MyBoolean.int2boolean(db.isEnable()));
		time_TextView.setText(TimeHelp.getString(db.getTime()));
		setTemp(db.getTemp());
		checkBox.setChecked(MyBoolean.int2boolean(db.getPre()));
		radioSlide.setChecked(MyBoolean.int2boolean(db.isEnable()));

		setNote();
		setCondition();
	}

	private void setTemp(int temp) {
		// A zero or negative temperature hides the number and shows temp_imageView instead; a
		// positive one is shown as text in degrees Celsius.
		if (temp > 0) {
			temp_TextView.setVisibility(View.VISIBLE);
			temp_imageView.setVisibility(View.GONE);
			temp_TextView.setText(db.getTemp() + "℃");
		} else {
			temp_TextView.setVisibility(View.GONE);
			temp_imageView.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Redraws every view from the new bin, and the switch is reset to that bin's enable flag.
	 */
	public void setBin(DataBin db) {
		this.db = db;
		initData();
	}

	private void setCondition() {
		int condition = ConditionHelp.getImage(db.getConditionsResults());
		condition_ImageView.setImageResource(condition);
	}

	private void setNote() {
		String s = db.getHelp();
		if (s != null && !s.equals("")) {
			comment_checkBox.setChecked(true);
		} else {
			comment_checkBox.setChecked(false);
		}

	}

	private void setEnabled(boolean b) {
		// Enabled rows use nine_item2; disabled rows use nine_item.
		if (b) {
			getBg_linearLayout().setBackgroundResource(R.drawable.nine_item2);
		} else {
			getBg_linearLayout().setBackgroundResource(R.drawable.nine_item);
		}
	}

	private void initView() {
		li = LayoutInflater.from(context);
		v = li.inflate(R.layout.nine_update_item, null);

		bg_linearLayout = (LinearLayout) v.findViewById(R.id.bg_linearLayout);

		number_TextView = (TextView) v.findViewById(R.id.number_textView);
		time_TextView = (TextView) v.findViewById(R.id.time_textView);
		temp_TextView = (TextView) v.findViewById(R.id.temp_textView);
		checkBox = (CheckBox) v.findViewById(R.id.checkBox);

		condition_ImageView = (ImageView) v
				.findViewById(R.id.condition_imageView);
		temp_imageView = (ImageView) v.findViewById(R.id.temp_imageView);
		comment_checkBox = (CheckBox) v.findViewById(R.id.comment_checkBox);
		// Called at the end of initView so that radioSlide exists before initData sets its state.
		addRadioSlide();
	}

	private void addRadioSlide() {
		// Each row gets its own switch from RadioSlideHelp, which is then appended to
		// enable_linearLayout.
		radioSlide = RadioSlideHelp.getBin(context);
		((LinearLayout) v.findViewById(R.id.enable_linearLayout)).addView(radioSlide);
	}

	public View getView() {
		return v;
	}

	public LinearLayout getBg_linearLayout() {
		return bg_linearLayout;
	}

	public int getNumber() {

		return db.getNumber();
	}

	public DataBin getBin() {
		return db;
	}

	public RadioSlide getRadioSlide() {
		return radioSlide;
	}

}
