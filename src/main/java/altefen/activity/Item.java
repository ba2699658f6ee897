/*
 * Builds one row of a saved-name list in code: a horizontal strip holding the name text and a
 * delete button, with a divider line image below it. The constructor stores the text first, then
 * applies the row's own styling, then builds the child views, which read that text and the stored
 * Context. The row starts active, and setGone both hides it and clears that flag. Item puts no
 * click handling on the delete button, so whoever holds the row must attach it through
 * getDeleteButton.
 */
package altefen.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

class Item extends LinearLayout {

    /**
     * Kept so the helper methods run from the constructor can create child views.
     */
    private Context context;
    private TextView nameView;
    private String text;
    /**
     * Set true by init and cleared only by setGone; nothing in this class reads it besides
     * isActive.
     */
    private boolean active;
    private ImageButton deleteButton;
    
    public Item(Context context,String text) {
	super(context);
	this.context = context;
	// The text must be stored before getLinearLayout runs, because that method builds the TextView
	// from getText().
	this.setText(text);
	init();
	ImageView v = getLine();
	LinearLayout ll = getLinearLayout();
	this.addView(ll);
	this.addView(v);
    }
    
    /**
     * GONE also removes the row from layout, so the list closes the gap instead of leaving blank
     * space.
     */
    public void setGone(){
	setActive(false);
	this.setVisibility(View.GONE);
    }
    
    private void init(){
	setActive(true);
	this.setBackgroundResource(R.drawable.save_name_item);
	this.setOrientation(LinearLayout.VERTICAL);
	this.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    private LinearLayout getLinearLayout(){
	setNameView(getTextView(getText()));		
	ImageButton d = getDelete();
	LinearLayout ll = new LinearLayout(context);
	int padding = 5;
	ll.setPadding(padding, 0, 0, 0);
	ll.setOrientation(LinearLayout.HORIZONTAL);
	// Weight 1 inside the vertical Item; the divider has no weight and keeps its wrapped height.
	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
	ll.setLayoutParams(lp);
	ll.addView(getNameView());
	ll.addView(d);
	return ll;
    }
    
    private ImageButton getDelete() {
	// Both strip children are MATCH_PARENT wide with weights, so LinearLayout takes the overflow
	// from each in proportion to its weight: with 5 here and 1 on the name, the name gets about
	// five sixths of the width and the button about one sixth.
	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,5);
	
	setDeleteButton(new ImageButton(context));
	getDeleteButton().setLayoutParams(lp);
	getDeleteButton().setScaleType(ScaleType.FIT_CENTER);
	int p = 15;
	// Resource 0 clears the default button background, so only the delete image shows.
	getDeleteButton().setBackgroundResource(0);
	getDeleteButton().setPadding(p, p, p, p);
	getDeleteButton().setImageResource(R.drawable.delete);
	return getDeleteButton();
    }
	
    private TextView getTextView(String text){
	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
	TextView v = new TextView(context);
	v.setGravity(Gravity.CENTER_VERTICAL);
	v.setText(text);
	v.setTextColor(0xFF9C9E9D);
	v.setLayoutParams(lp);
	// The one-argument setTextSize is in scaled pixels, so 20 follows the user's font-size
	// setting.
	v.setTextSize(20);
	return v;
    }
    
    private ImageView getLine(){
	ImageView iv = new ImageView(context);
	LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	iv.setImageResource(R.drawable.line_save_name);
	// FIT_XY stretches the divider image to fill whatever bounds the wrap_content params give it.
	iv.setScaleType(ScaleType.FIT_XY);
	iv.setLayoutParams(lp);
	return iv;
    }

    public ImageButton getDeleteButton() {
        return deleteButton;
    }

    public void setDeleteButton(ImageButton deleteButton) {
        this.deleteButton = deleteButton;
    }

    public TextView getNameView() {
        return nameView;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getText() {
        return text;
    }

    /**
     * Only stores the string; after construction it does not change the TextView already built.
     */
    public void setText(String text) {
        this.text = text;
    }
    
}
