/*
 * Inflates the nine_title layout as a header with step, time, temperature and pre labels above a
 * container of NineItem rows. setList and setItem each replace the container's contents rather
 * than append to them, so the rows shown always match the last call.
 */
package altefen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.service.FontService;

import java.util.List;

public class NineTitle {

	private LayoutInflater li;
	private View v;

	private TextView step_TextView;
	private TextView time_TextView;
	private TextView temp_TextView;
	private TextView pre_TextView;

	private LinearLayout item_LinearLayout;

	private Context context;

	private FontService fontService;

	public NineTitle(Context context) {
		this.context = context;
		initView();
		initService();
		initFont();

	}

	private void initFont() {
		fontService.setTypeface(step_TextView);
		fontService.setTypeface(time_TextView);
		fontService.setTypeface(temp_TextView);
		fontService.setTypeface(pre_TextView);

	}

	private void initService() {
		fontService = new FontService(context);

	}

	private void initView() {
		li = LayoutInflater.from(context);
		v = li.inflate(R.layout.nine_title, null);

		item_LinearLayout = (LinearLayout) v.findViewById(R.id.item_linearLayout);

		step_TextView = (TextView) v.findViewById(R.id.step_textView);
		time_TextView = (TextView) v.findViewById(R.id.time_textView);
		temp_TextView = (TextView) v.findViewById(R.id.temp_textView);
		pre_TextView = (TextView) v.findViewById(R.id.pre_textView);

	}

	public View getV() {

		return v;
	}
	
	public void setList(List<NineItem> list){
		// Clearing first lets the same NineItem views be passed again. Otherwise views still
		// attached to this container could not be added a second time.
		item_LinearLayout.removeAllViews();
		for(NineItem ni:list){
			item_LinearLayout.addView(ni.getV());
		}
		
	}
	public void setItem(NineItem ni){
		// Leaves exactly one row shown, whatever was there before.
		item_LinearLayout.removeAllViews();
		item_LinearLayout.addView(ni.getV());
		
	}

	public void removeAll() {

	}

}
