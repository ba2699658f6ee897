/*
 * Builds one selectable row for a MenuBin: a vertical LinearLayout holding a horizontal strip with
 * the bean's name on the left and a square checkbox on the right, then a one-pixel divider line.
 * The main constructor creates the children, nests them, and wires a tap on the name so that it
 * toggles the checkbox. Callers read the selection through getCheckBox and the bean through
 * getBin.
 */
package altefen.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.service.FontService;
import altefen.service.RoundService;

public class MenuSelectDiyButtonImport extends LinearLayout {

	private Context context;
	private FontService fontService;
	private MenuBin mb;
	private TextView tv;
	private CheckBox cb;
	private ImageView line_imageView;
	private int height;
	
	public MenuSelectDiyButtonImport(Context context, int height, int width,
			MenuBin mb) {
		super(context);
		this.context = context;
		this.mb=mb;
		this.height=height;
		fontService = new FontService(context);
		setBackgroundColor(0xff76c4c8);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, height));
		// Children are built only after the height field is set, because getCheckBoxView and
		// getAllLinearLayout size themselves from it; built earlier they would get a 0x0 checkbox
		// and a strip of -1.
		cb = getCheckBoxView();
		tv = getTextView(context);
		line_imageView = getLine();
		LinearLayout ll = getLinearLayout();
		LinearLayout ll_all = getAllLinearLayout();
		ll.addView(cb);
		ll_all.addView(tv);
		ll_all.addView(ll);
		addView(ll_all);
		addView(line_imageView);
		// Listener wiring comes last because it dereferences tv, which is only assigned a few
		// steps above.
		initListener();
	}
	
	private ImageView getLine() {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.line_menu_show2);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setBackgroundColor(Color.RED);
		// One pixel tall, matching the pixel that getAllLinearLayout takes off the strip, so the
		// row totals exactly height.
		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		return iv;
	}
		
	private LinearLayout getAllLinearLayout() {	
		LinearLayout ll = new LinearLayout(context);
		// height-1 leaves room for the divider: for example, height 90 gives an 89px strip plus
		// the 1px line.
		ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height-1));
		return ll;
	}
	
	/**
	 * Builds an empty row with no children and weight 1; cb, tv and mb stay null here, so
	 * getCheckBox and getBin return null for such an instance.
	 */
	public MenuSelectDiyButtonImport(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
	}
	
	private void initListener(){
		tv.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeCheckBox();
			}
		});
		
	}
	
	/**
	 * Flips the checkbox from the text tap; the state always lives in cb, so callers only need to
	 * read getCheckBox().
	 */
	private void changeCheckBox(){
		if(cb.isChecked()){
			cb.setChecked(false);
		}else{
			cb.setChecked(true);
		}
	}

	private LinearLayout getLinearLayout() {	
		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER);
		// Weight 6 against the text's weight 1 in the strip; CENTER gravity keeps the checkbox in
		// the middle of this cell.
		ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,6));
		return ll;
	}
	
	private CheckBox getCheckBoxView() {
		CheckBox cb=new CheckBox(context);
		cb.setBackgroundResource(R.drawable.check_download);
		// Square checkbox a third of the row height, for example 30x30 for height 90; the button
		// drawable is replaced by bg_null so only the background drawable is drawn.
		cb.setLayoutParams(new LayoutParams(height/3, height/3));
		cb.setButtonDrawable(R.drawable.bg_null);
		return cb;
	}
	private TextView getTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,1));
		// Reads mb, which the main constructor assigns before building any child.
		tv.setText(mb.getName());
		tv.setTextSize(15);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(20, 0, 0, 0);
		fontService.setTypeface(tv);
		return tv;
	}

	private ImageView getImageView() {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 2));
		iv.setScaleType(ScaleType.FIT_CENTER);
		String image=mb.getImage();
		// Falls back to the bundled image_diy drawable when the bean's image path is null or
		// empty.
		if(image!=null&&!image.equals("")){
			iv.setImageBitmap(RoundService.getRound(context, image));
		}else{
			iv.setImageBitmap(RoundService.getRound(context, R.drawable.image_diy));
		}
		int p = 2;
		iv.setPadding(p, p, p, p);
		return iv;
	}
	
	public CheckBox getCheckBox(){
		return cb;
	}
	public MenuBin getBin(){
		return mb;
	}

}
