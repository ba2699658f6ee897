/*
 * A collapsible section header: it inflates a title layout, labels it from ConditionTitleHelp by
 * type, and holds a child layout that receives ConditionItem views through addView. changeStatue
 * expands or collapses that child layout and recolors the title, while setShow records the flag
 * alone without touching any view. The title layout is exposed so the caller can attach its own
 * click handling.
 */
package altefen.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.help.ConditionTitleHelp;
import altefen.help.LayoutInflaterHelp;
import altefen.service.FontService;

/**
 * 筛选条件的标题项
 * */
public class ConditionTitle {
	private LinearLayout title_linearLayout;
	private TextView title_textView;
	private View view;
	private int type;
	private LinearLayout item_LinearLayout;
	private FontService fontService;
	private Context context;
	/**
	 * Starts false, but the item layout keeps the visibility it has in the inflated layout until
	 * changeStatue is first called.
	 */
	private boolean isShow=false;
	public ConditionTitle(Context context,int type){
		this.type=type;
		this.context=context;
		initService();
		initView();
		initFont();
		initListener();
		initData();
	}
	private void initFont() {
		fontService.setTypeface(title_textView);
	}
	private void initService() {
		fontService=new FontService(context);
	}
	private void initData() {
		title_textView.setText(ConditionTitleHelp.getString(type));
	}
	private void initListener() {
	
	}
	/**
	 * When shown, the title is blue and the items are visible; otherwise the title is grey and the
	 * items are GONE, so collapsed items take up no space.
	 */
	public void changeStatue(boolean isShow){
		this.isShow=isShow;
		if(isShow){
			title_textView.setTextColor(0xff0264bd);
			item_LinearLayout.setVisibility(View.VISIBLE);
		}else{
			title_textView.setTextColor(0xff878787);
			item_LinearLayout.setVisibility(View.GONE);
		}
	}
	private void initView() {
		this.setView(LayoutInflaterHelp.getBin(context).inflate(R.layout.condition_title, null));
		title_linearLayout=(LinearLayout)view.findViewById(R.id.title_linearLayout);
		title_textView=(TextView)view.findViewById(R.id.title_textView);
		item_LinearLayout=(LinearLayout)view.findViewById(R.id.item_LinearLayout);
	}
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	public void addView(ConditionItem ci){
		item_LinearLayout.addView(ci.getView());
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public LinearLayout getTitle_linearLayout() {

		return title_linearLayout;
	}
	public int getType() {
		return type;
	}
}
