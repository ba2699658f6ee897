package altefen.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a vertical list: a horizontal row of name text and delete button, with a divider
 * image underneath. The active flag goes false when the row is hidden.
 */
class Item extends LinearLayout {

    private Context context;
    private TextView nameView;
    private String text;
    private boolean active;
    private ImageButton deleteButton;
    
    public Item(Context context,String text) {
	super(context);
	this.context = context;
	// The text must be stored before getLinearLayout runs, because that method builds the TextView
	// from getS().
	this.setS(text);
	init();
	ImageView v = getLine();
	LinearLayout ll = getLinearLayout();
	// Vertical orientation stacks children in add order, so the row comes first and the divider
	// sits below it.
	this.addView(ll);
	this.addView(v);
    }
    
    /**
     * GONE frees the row's layout space as well as hiding it, unlike INVISIBLE.
     */
    public void setGone(){
	setB(false);
	this.setVisibility(View.GONE);
    }
    
    private void init(){
	setB(true);
	this.setBackgroundResource(R.drawable.save_name_item);
	this.setOrientation(LinearLayout.VERTICAL);
	this.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    private LinearLayout getLinearLayout(){
	setTv(getTextView(getS()));		
	ImageButton d = getDelete();
	LinearLayout ll = new LinearLayout(context);
	int padding = 5;
	ll.setPadding(padding, 0, 0, 0);
	ll.setOrientation(LinearLayout.HORIZONTAL);
	// Children use MATCH_PARENT widths with weights 1 and 5, so the negative leftover space goes
	// mostly to the larger weight. In a 600 px row the text gets 500 px and the button 100 px.
	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
	ll.setLayoutParams(lp);
	ll.addView(getTv());
	ll.addView(d);
	return ll;
    }
    
    private ImageButton getDelete() {
	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,5);
	
	setIb(new ImageButton(context));
	getIb().setLayoutParams(lp);
	getIb().setScaleType(ScaleType.FIT_CENTER);
	int p = 15;
	// Resource 0 clears the default ImageButton background, so only the delete icon shows.
	getIb().setBackgroundResource(0);
	getIb().setPadding(p, p, p, p);
	getIb().setImageResource(R.drawable.delete);
	return getIb();
    }
	
    private TextView getTextView(String text){
	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
	TextView v = new TextView(context);
	v.setGravity(Gravity.CENTER_VERTICAL);
	v.setText(text);
	v.setTextColor(0xFF9C9E9D);
	v.setLayoutParams(lp);
	// The single-argument setTextSize takes scaled pixels.
	v.setTextSize(20);
	return v;
    }
    
    private ImageView getLine(){
	ImageView iv = new ImageView(context);
	LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	iv.setImageResource(R.drawable.line_save_name);
	iv.setScaleType(ScaleType.FIT_XY);
	iv.setLayoutParams(lp);
	return iv;
    }

    public ImageButton getIb() {
        return deleteButton;
    }

    public void setIb(ImageButton deleteButton) {
        this.deleteButton = deleteButton;
    }

    public TextView getTv() {
        return nameView;
    }

    public void setTv(TextView nameView) {
        this.nameView = nameView;
    }

    public boolean isB() {
        return active;
    }

    public void setB(boolean active) {
        this.active = active;
    }

    public String getS() {
        return text;
    }

    public void setS(String text) {
        this.text = text;
    }
    
}
