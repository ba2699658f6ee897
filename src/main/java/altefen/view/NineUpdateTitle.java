/*
 * Builds a header container from nine_update_title that fills its parent, sets the FontService
 * typeface on its six text views, and collects rows: addViews appends each item's getView() into
 * item_linearLayout in list order.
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

public class NineUpdateTitle {
	private Context context;
	private LayoutInflater li;
	private View v;
	private TextView tv1,tv2,tv3,tv4,tv5,tv6;
	private LinearLayout item_linearLayout;
	private FontService fontService;
	public NineUpdateTitle(Context context){
		this.context=context;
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
		fontService=new FontService(context);
	}
	private void initView(Context context) {
		li= LayoutInflater.from(context);
		v=li.inflate(R.layout.nine_update_title, null);
		// Set in code because inflating with a null parent drops the root's XML layout parameters.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
		tv1=(TextView)v.findViewById(R.id.textView1);
		tv2=(TextView)v.findViewById(R.id.textView2);
		tv3=(TextView)v.findViewById(R.id.textView3);
		tv4=(TextView)v.findViewById(R.id.textView4);
		tv5=(TextView)v.findViewById(R.id.textView5);
		tv6=(TextView)v.findViewById(R.id.textView6);
		item_linearLayout=(LinearLayout)v.findViewById(R.id.item_linearLayout);
	}
	public View getV(){
		return v;
	}
	/**
	 * An empty list adds nothing; Android throws IllegalStateException when a view that already
	 * has a parent is added, so the same items must not be added twice.
	 */
	public void addViews(List<NineUpdateItem> list){
		for(NineUpdateItem nui:list){
			item_linearLayout.addView(nui.getView());
		}
	}
	
}
