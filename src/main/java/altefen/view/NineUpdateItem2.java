/*
 * Builds one row view from a DataBin: the constructor inflates nine_update_item, appends a
 * RadioSlide, applies the font, fills the views from the bin and installs the checkbox listener.
 * setBin swaps in another bin and refills the same views. initView must run first, and initService
 * before initFont, since fonts and data need the views and the FontService.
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

public class NineUpdateItem2 {
	private Context context;
	private LayoutInflater li;
	private View v;
	private TextView number_TextView,time_TextView,temp_TextView;
	private ImageView noteImageView,condition_ImageView;
	private LinearLayout bg_linearLayout,enable_linearLayout;
	private DataBin db;
	private RadioSlide radioSlide;
	private CheckBox checkBox;
	private FontService fontService;
	public NineUpdateItem2(Context context,DataBin db){
	  this.context=context;
	  this.db=db;
	  initView();
	  initService();
	  initFont();
	  initData();
	  initListern();
	}

    /**
     * Inverts whatever checked state the box reports when the click listener runs.
     */
    private void initListern() {
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean b=checkBox.isChecked();
				if(b){
					checkBox.setChecked(false);
				}
				else{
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
		fontService=new FontService(context);
	}
	/**
	 * getPre() drives the checkbox and isEnable() the RadioSlide, both through
	 * MyBoolean.int2boolean; the temperature gets ℃ appended, so 23 shows as 23℃.
	 */
	private void initData() {
		int number=db.getNumber();
	    number_TextView.setText(number+"");  
	    setBg(number);
	    time_TextView.setText(TimeHelp.getString(db.getTime()));
	    temp_TextView.setText(db.getTemp()+"℃");
	    checkBox.setChecked(MyBoolean.int2boolean(db.getPre()));
	    radioSlide.setChecked(MyBoolean.int2boolean(db.isEnable()));
	    setNote();
	    setCondition();
	}
    public void setBin(DataBin db){
    	this.db=db;
    	// Only the data is refreshed; the views, fonts and listener stay as the constructor set
    	// them.
    	initData();
    }
	private void setCondition() {
		int condition=ConditionHelp.getImage(db.getCondition());
		condition_ImageView.setImageResource(condition);
	}
	private void setNote() {
		String help=db.getHelp();
		// A null or empty help string shows note_off; any other text shows note_on.
		if(help!=null&&!help.equals("")){
			noteImageView.setImageResource(R.drawable.note_on);
		}
		else{
			noteImageView.setImageResource(R.drawable.note_off);
		}
	}
	private void setBg(int number) {
		// Odd and even numbers alternate the two backgrounds: 3 gets nine_item and 4 gets
		// nine_item2. Java's remainder keeps the sign, so -3 % 2 is -1 and a negative odd number
		// also gets nine_item2.
		if(number%2==1){
			getBg_linearLayout().setBackgroundResource(R.drawable.nine_item);
		}
		else{
			getBg_linearLayout().setBackgroundResource(R.drawable.nine_item2);
		}
	}
	private void initView() {
		li= LayoutInflater.from(context);
		// With a null parent the root's XML layout parameters are not applied, so whoever adds
		// getView() to a container decides its sizing.
		v=li.inflate(R.layout.nine_update_item, null);
		enable_linearLayout=(LinearLayout)v.findViewById(R.id.enable_linearLayout);
		bg_linearLayout=(LinearLayout)v.findViewById(R.id.bg_linearLayout);
		number_TextView=(TextView)v.findViewById(R.id.number_textView);
		time_TextView=(TextView)v.findViewById(R.id.time_textView);
		temp_TextView=(TextView)v.findViewById(R.id.temp_textView);
		checkBox=(CheckBox)v.findViewById(R.id.checkBox);
		noteImageView=(ImageView)v.findViewById(R.id.note_imageView);
		condition_ImageView=(ImageView)v.findViewById(R.id.condition_imageView);
		addRadioSlide();
	}
	private void addRadioSlide() {
        radioSlide=RadioSlideHelp.getBin(context);
        enable_linearLayout.addView(radioSlide);
	}
	public View getView(){
		 return v;
	}
	public LinearLayout getBg_linearLayout() {
		return bg_linearLayout;
	}
	public int getNumber(){
		return db.getNumber();
	}
	public DataBin getBin(){
		return db;
	}
	public RadioSlide getRadioSlide(){
		return radioSlide;
	}
}
