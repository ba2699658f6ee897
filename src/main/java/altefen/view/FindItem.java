/*
 * Builds one list row for a MenuBin: it inflates the find_item layout, shows the menu name and a
 * type label whose text and color MenuTypeHelp picks from the bin's type, and applies the app font
 * to both labels. The bin is kept so a click on the exposed layout can be traced back to its menu.
 */
package altefen.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.help.LayoutInflaterHelp;
import altefen.help.MenuTypeHelp;
import altefen.service.FontService;

public class FindItem {
	private View v;
	private TextView name_TextView,type_TextView;
	private MenuBin mb;
	private LinearLayout linearLayout;
	private FontService fontService;
	private Context context;
	/**
	 * initView must run before initFont and initData, because both use the text views it finds.
	 */
	public FindItem(MenuBin mb,Context context){
		this.mb=mb;
		this.context=context;
		initView();
		initService();
		initFont();
		initData();
	}
	private void initData() {
		name_TextView.setText(mb.getName());
		int type=mb.getType();
		type_TextView.setTextColor(MenuTypeHelp.getTextColor(type));
		type_TextView.setText(MenuTypeHelp.getString(type));
	}
	private void initFont() {
		fontService.setTypeface(name_TextView);
		fontService.setTypeface(type_TextView);


	}
	private void initService() {
		fontService=new FontService(context);
	}
	private void initView() {
		v=LayoutInflaterHelp.getBin(context).inflate(R.layout.find_item, null);
		name_TextView=(TextView)v.findViewById(R.id.name_textView);
		type_TextView=(TextView)v.findViewById(R.id.type_textView);
		linearLayout=(LinearLayout)v.findViewById(R.id.linearLayout);
	}
	public LinearLayout getLinearLayout() {
		return linearLayout;
	}
	public View getView (){
		return v;
	}
	public MenuBin getMenuBin(){
		return mb;
	}
}
