/*
 * Wraps one inflated filter row: an icon, a label and a checkbox whose text, color and image
 * ConditionHelp picks for the given type. The constructor order matters, because views must be
 * found before the font is applied and before data and the listener are set. A tap anywhere on the
 * row flips the checkbox, and both that tap and setCheck then call checkStatus.
 */
package altefen.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.help.ConditionHelp;
import altefen.help.LayoutInflaterHelp;
import altefen.service.FontService;

public class ConditionItem {
	private int type;
	private View view;
	private LinearLayout linearLayout;
	private ImageView imageView;
	private TextView textView;
	private CheckBox checkBox;
	private Context context;
	private FontService fontService;
	/**
	 * initService must run before initFont, because initFont uses fontService.
	 */
	public ConditionItem(Context context,int type){
		this.context=context;
		this.type=type;
		initView();
		initService();
		initFont();
		initData();
		initListener();
	}
	/**
	 * The listener sits on the row layout, so a tap on the icon or label also toggles the box.
	 */
	private void initListener() {
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getCheckBox().isChecked()){
					getCheckBox().setChecked(false);
				}else{
					getCheckBox().setChecked(true);
				}
				checkStatus();
			}
		});

	}
	private void checkStatus() {

	
	}
	private void initData() {
		textView.setText(ConditionHelp.getString(type));
		textView.setTextColor(ConditionHelp.getColor(type));
		imageView.setImageResource(ConditionHelp.getImage(type));
	}
	private void initFont() {
		fontService.setTypeface(textView);
	}
	private void initService() {
		fontService=new FontService(context);
	}
	private void initView() {
		// Inflated with no parent, so the caller must add getView to a container itself.
		this.setView(LayoutInflaterHelp.getBin(context).inflate(R.layout.condition_item, null));
		linearLayout=(LinearLayout)view.findViewById(R.id.linearLayout);
		imageView=(ImageView)view.findViewById(R.id.imageView);
		textView=(TextView)view.findViewById(R.id.textView);
		setCheckBox((CheckBox)view.findViewById(R.id.checkBox));
	}
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	public CheckBox getCheckBox() {
		return checkBox;
	}
	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}
	public void setCheck(boolean b) {
		checkBox.setChecked(b);
		checkStatus();
	}
	public int getType() {
		return type;
	}
}
