/*
 * A selectable row built in code for one MenuBin, with a white label showing the menu name beside
 * a centered checkbox, above a one-pixel line. The row is exactly height pixels tall, with
 * height-1 for content and 1 for the line. Tapping the label toggles the checkbox; callers read
 * the choice through getCheckBox and the menu through getBin. The one-argument constructor only
 * sets weighted layout params and builds no children, so getCheckBox returns null there.
 */
package altefen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.service.FontService;
import altefen.service.RoundService;

public class MenuSelectDiyButton extends LinearLayout {
    private MenuBin mb;
    private FontService fontService;
    private Context context;
    private CheckBox cb;
    private TextView tv;
    private int height;
    /**
     * fontService and height must be set before the child views are built, because their sizes and
     * typeface come from them.
     */
    public MenuSelectDiyButton(Context context,int height,int width,MenuBin mb) {
        super(context);
        this.context=context;
        this.mb=mb;
        this.height=height;
        fontService=new FontService(context);
        this.setBackgroundColor(0xff76c4c8);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                height));

        cb=getCheckBoxView();
        tv=getTextView(context);
        line_imageView=getLine();
        LinearLayout ll=getLinearLayout();
        LinearLayout ll_all=getAllLinearLayout();

        ll.addView(cb);
        ll_all.addView(tv);
        ll_all.addView(ll);

        this.addView(ll_all);
        this.addView(line_imageView);
        initListener();
    }
    /**
     * Horizontal by default, so the label and checkbox sit side by side; for example, height 90
     * leaves 89 px of content above the 1 px line.
     */
    private LinearLayout getAllLinearLayout() {
        LinearLayout ll=new LinearLayout(context);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height-1));
        return ll;
    }

    private ImageView line_imageView;
    /**
     * A full-width 1 px divider; FIT_XY stretches the drawable across it, and the red background
     * shows only where the drawable is transparent.
     */
    private ImageView getLine(){
        ImageView iv=new ImageView(context);
        iv.setImageResource(R.drawable.line_menu_show2);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundColor(0xffff0000);
        iv.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1));
        return iv;
    }
    public MenuSelectDiyButton(Context context) {
        super(context);
        this.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1f));


    }
    private void initListener() {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheckBox();
            }
        });

    }
    /**
     * setChecked fires any change listener a caller attached through getCheckBox.
     */
    private void changeCheckBox(){
        if(cb.isChecked()){
            cb.setChecked(false);
        }else{
            cb.setChecked(true);
        }
    }
    /**
     * Weighted 6 against the label's weight of 1 in the same row, and centers the checkbox within
     * its share.
     */
    private LinearLayout getLinearLayout(){
        LinearLayout ll=new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,6));
        return ll;
    }
    private CheckBox getCheckBoxView(){
        CheckBox cb=new CheckBox(context);
        cb.setBackgroundResource(R.drawable.check_white);
        // Square at a third of the row height, for example 30x30 px for height 90; the default
        // button is replaced by bg_null, so the check_white background is what gets drawn.
        cb.setLayoutParams(new LinearLayout.LayoutParams(height/3, height/3));
        cb.setButtonDrawable(R.drawable.bg_null);
        return cb;
    }
    private TextView getTextView(Context context){
        TextView tv=new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT,1));
        tv.setText(mb.getName());
        tv.setTextSize(15);
        tv.setTextColor(0xffffffff);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // The 20 px left padding keeps the name off the row's edge.
        tv.setPadding(20, 0, 0, 0);
        fontService.setTypeface(tv);
        return tv;
    }
    private ImageView getImageView(){
        ImageView iv=new ImageView(context);
        iv.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,2));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String image=mb.getImage();
        if(image!=null&&!image.equals("")){
            iv.setImageBitmap(RoundService.getRound(context, image));
        }else{
            iv.setImageBitmap(RoundService.getRound(context, R.drawable.image_diy));

        }
        iv.setPadding(2, 2, 2, 2);
        return iv;
    }
    public CheckBox getCheckBox(){
        return cb;
    }
    public MenuBin getBin(){
        return mb;
    }
}
