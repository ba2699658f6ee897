/*
 * Inflates the nine_show_title layout as a header with six labels and a container that stacks
 * NineShowItem rows. Callers add rows with either addViews overload and clear them with remoreAll.
 * The header itself is shown through getV.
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

public class NineShowTitle {

	private LayoutInflater li;
	private View v;

	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;

	private LinearLayout item_linearLayout;

	private Context context;

	private FontService fontService;

	public NineShowTitle(Context context) {
		this.context = context;

		initView(context);
		initService();
		initFont();
	}

	private void initFont() {
		fontService.setTypeface(tv1);
		fontService.setTypeface(tv2);
		fontService.setTypeface(tv3);
		fontService.setTypeface(tv4);
		fontService.setTypeface(tv5);
		fontService.setTypeface(tv6);

	}

	private void initService() {
		fontService = new FontService(context);

	}

	private void initView(Context context) {

		li = LayoutInflater.from(context);
		v = li.inflate(R.layout.nine_show_title, null);
		// Explicit match-parent params are set here because inflating with no parent ignores the
		// layout root's own size attributes.
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		tv1 = (TextView) v.findViewById(R.id.textView1);
		tv2 = (TextView) v.findViewById(R.id.textView2);
		tv3 = (TextView) v.findViewById(R.id.textView3);
		tv4 = (TextView) v.findViewById(R.id.textView4);
		tv5 = (TextView) v.findViewById(R.id.textView5);
		tv6 = (TextView) v.findViewById(R.id.textView6);
		
		
		item_linearLayout = (LinearLayout) v.findViewById(R.id.item_linearLayout);

	}

	public View getV() {

		return v;
	}

	
	/**
	 * Appends without clearing first. Calling it twice with the same rows would give each view a
	 * second parent, which Android rejects with an exception, so clear with remoreAll before
	 * re-adding.
	 */
	public void addViews(List<NineShowItem> list) {
			for(NineShowItem i:list){
				item_linearLayout.addView(i.getView());
		}

	}

	public void remoreAll() {
		item_linearLayout.removeAllViews();

	}
	public void addViews(NineShowItem nsi) {
			
				// The same rule holds for one row: its view must not already sit in another
				// parent.
				item_linearLayout.addView(nsi.getView());
			

	}

}
