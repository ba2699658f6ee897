/*
 * Wraps the inflated nine_item layout as one step row. The row shows a DataBin's number, formatted
 * time and temperature, plus a pre flag in a check box. The object is not itself a View, so
 * callers add getV() to a container. Construction order matters: views are looked up first, and
 * the font service is created before fonts are applied and data is shown. isWork switches the row
 * between a highlighted look and a plain one.
 */
package altefen.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.DataBin;
import altefen.help.TimeHelp;
import altefen.service.FontService;

public class NineItem {

	private LayoutInflater li;
	private View v;

	private TextView step_TextView;
	private TextView time_TextView;
	private TextView temp_TextView;
	private CheckBox cb;

	private Context context;

	private LinearLayout linearLayout;

	private DataBin db;
	private FontService fontService;

	/**
	 * Set only by the three-argument constructor and read only in setdata.
	 */
	private int isdiy = 0;

	public NineItem(Context context, DataBin db) {
		this.context = context;
		this.db = db;

		initView();
		initService();
		initFont();
		setdata(db);
		addListener();

	}

	public NineItem(Context context, DataBin db, int isdiy) {
		this.context = context;
		this.db = db;
		this.isdiy = isdiy;

		initView();
		initService();
		initFont();
		setdata(db);
		addListener();

	}

	public DataBin getDataBin() {

		return db;
	}

	private void addListener() {
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CheckBox cb = (CheckBox) arg0;
				boolean b = cb.isChecked();
				if (b) {
					// A CheckBox has already toggled itself before its click listener runs.
					// Flipping it again here leaves the box at its previous state, so the flag
					// shown changes only through setdata.
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
			}
		});
	}

	public void setdata(DataBin db) {
		// The empty-string prefix turns the int into text. Passing the raw int to setText would
		// look it up as a string resource instead.
		step_TextView.setText("" + db.getNumber());
		if (isdiy == 1) {
			time_TextView.setText(TimeHelp.getString(db.getTime()));
		} else
			time_TextView.setText(TimeHelp.getString(db.getTime()));
		temp_TextView.setText(db.getTemp() + context.getString(R.string.temp3));
		// Only a pre value of 1 checks the box; any other value clears it.
		if (db.getPre() == 1) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}

	}

	private void initFont() {
		fontService.setTypeface(step_TextView);
		fontService.setTypeface(time_TextView);
		fontService.setTypeface(temp_TextView);

	}

	private void initService() {
		fontService = new FontService(context);

	}

	private void initView() {
		li = LayoutInflater.from(context);
		// Inflating with no parent means the layout_ attributes on the layout's root take no
		// effect until a container adds the view.
		v = li.inflate(R.layout.nine_item, null);

		linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);

		step_TextView = (TextView) v.findViewById(R.id.step_textView);
		time_TextView = (TextView) v.findViewById(R.id.time_textView);
		temp_TextView = (TextView) v.findViewById(R.id.temp_textView);
		cb = (CheckBox) v.findViewById(R.id.checkBox);

	}

	public View getV() {
		return v;
	}

	/**
	 * True gives the cooker_on background with opaque white text; false gives opaque blue text on
	 * a transparent background.
	 */
	public void isWork(boolean b) {
		if (b) {
			linearLayout.setBackgroundResource(R.drawable.cooker_on);
			textCooker(0xFFFFFFFF);
		} else {
			textCooker(0xFF0064BD);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);

		}

	}

	private void textCooker(int color) {
		step_TextView.setTextColor(color);
		time_TextView.setTextColor(color);
		temp_TextView.setTextColor(color);
	}

}
