/*
 * Wraps the inflated nine_show_item layout as a display row for one DataBin. The row shows the
 * number, the formatted time, the temperature in degrees Celsius, a pre flag, a note indicator and
 * a condition icon. Tapping the row background hands the current bin to DataShowView through a
 * static field and opens DataShowActivity. setBin swaps in another bin and redraws the same views,
 * so one row object can be reused. The constructor tolerates a null bin by leaving the views as
 * inflated, but getNumber then fails.
 */
package altefen.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.DataShowActivity;
import altefen.activity.R;
import altefen.activity.view.DataShowView;
import altefen.bin.DataBin;
import altefen.help.ConditionHelp;
import altefen.help.TimeHelp;
import altefen.service.FontService;

public class NineShowItem {

	private LayoutInflater li;
	private View v;

	private TextView number_TextView;
	private TextView time_TextView;
	private TextView temp_TextView;
	private CheckBox checkBox;
	private ImageView condition_ImageView;
	private LinearLayout bg_linearLayout;
	private CheckBox condition_checkBox;

	private Context context;
	private FontService fontService;
	private DataBin db;

	int i = 1;

	public NineShowItem(Context context, DataBin db) {
		this.context = context;
		this.db = db;

		initView();
		initService();
		initFont();
		initData();
		initListern();

	}

	private void initListern() {

		bg_linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The inner class reads the field at tap time, so the bin handed over is whichever
				// one setBin last stored. The static slot is shared by every row, so the last tap
				// wins.
				DataShowView.db = db;
				Intent in = new Intent(context, DataShowActivity.class);
				// The number also travels separately as the "number" extra.
				in.putExtra("number", db.getNumber());
				context.startActivity(in);
			}
		});
		condition_checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tap has already toggled the box before this runs. Toggling back keeps the
				// box showing what setNote decided.
				boolean b = condition_checkBox.isChecked();
				if (b) {
					condition_checkBox.setChecked(false);
				} else {
					condition_checkBox.setChecked(true);
				}
			}
		});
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
		// With no bin, every view keeps its inflated content.
		if (db != null) {

			int number = db.getNumber();
			number_TextView.setText("" + number);
			// Rows with a positive time use nine_item2; zero or negative time uses nine_item.
			if (db.getTime() > 0) {
				setBg(true);
			} else
				setBg(false);
			time_TextView.setText(TimeHelp.getString(db.getTime()));
			temp_TextView.setText(db.getTemp() + "℃");
			if (db.getPre() == 1) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			setNote();

			setCondition();
		}

	}

	public void setBin(DataBin db) {
		this.db = db;
		initData();
	}

	public void setBin(DataBin db, int index) {
		this.db = db;
		// Renumbers the passed bin itself, so any other holder of that same DataBin sees the new
		// number.
		this.db.setNumber(index);
		initData();
	}

	private void setCondition() {
		int condition = ConditionHelp.getImage(db.getConditionsResults());
		condition_ImageView.setImageResource(condition);
	}

	private void setNote() {
		String s = db.getHelp();
		// Any non-empty help text checks the note box; null and empty text both clear it.
		if (s != null && !s.equals("")) {
			condition_checkBox.setChecked(true);
		} else {
			condition_checkBox.setChecked(false);
		}

	}

	private void setBg(boolean b) {
		if (b) {
			getBg_linearLayout().setBackgroundResource(R.drawable.nine_item2);
		} else {
			getBg_linearLayout().setBackgroundResource(R.drawable.nine_item);
		}
		// Counts background changes; nothing in this class reads the count.
		i++;
	}

	private void initView() {
		li = LayoutInflater.from(context);
		v = li.inflate(R.layout.nine_show_item, null);

		bg_linearLayout = (LinearLayout) v.findViewById(R.id.bg_linearLayout);

		number_TextView = (TextView) v.findViewById(R.id.number_textView);
		time_TextView = (TextView) v.findViewById(R.id.time_textView);
		temp_TextView = (TextView) v.findViewById(R.id.temp_textView);
		checkBox = (CheckBox) v.findViewById(R.id.checkBox);
		condition_checkBox = (CheckBox) v
				.findViewById(R.id.condition_checkBox);

		condition_ImageView = (ImageView) v
				.findViewById(R.id.condition_imageView);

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

}
