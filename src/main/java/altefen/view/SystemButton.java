/*
 * Builds a button tile from an id: a third of the given height and width, holding a background
 * image, an icon and a white centred label drawn in that order, each chosen by
 * SystemButtonTypeHelp from the id, which is also stored as the view's tag.
 */
package altefen.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import altefen.help.SystemButtonTypeHelp;
import altefen.service.FontService;

public class SystemButton extends RelativeLayout {
    private Context context;
    private FontService fontService;
    private int height,width;
    private int id;
    public SystemButton(Context context,int button_height,int button_width,int id) {
		super(context);
		this.context=context;
		this.id=id;
		// Integer division: a 300 by 200 area gives a tile 100 tall and 66 wide.
		this.height=button_height/3;
		this.width=button_width/3;
		// Must exist before getLinearLayout, whose label uses the font; id and height are likewise
		// set before the children are built.
		fontService=new FontService(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		setPadding(12, 12, 12, 12);
		ImageView iv_bg=getImageBg();
		ImageView iv=getImage();
		LinearLayout ll=getLinearLayout();
		addView(iv_bg);
		addView(iv);
		addView(ll);
		setTag(id);
	}
	private LinearLayout getLinearLayout() {
		LinearLayout ll=new LinearLayout(context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// Top padding pushes the label below centre: height 100 gives 25 px, and heights under 50
		// give negative padding.
		ll.setPadding(0, height/2-25, 0, 0);
		ll.setGravity(Gravity.CENTER);
		ll.addView(getTextView());		
		return ll;
	}
	private ImageView getImageBg() {
		ImageView iv=new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		iv.setImageResource(SystemButtonTypeHelp.getBg(id));
		return iv;
	}
	private TextView getTextView() {
		TextView tv=new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(11f);
		tv.setText(SystemButtonTypeHelp.getString(id));
		tv.setGravity(Gravity.CENTER);
		fontService.setTypeface(tv);
		return tv;
	}
	private ImageView getImage() {
		ImageView iv=new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		iv.setImageResource(SystemButtonTypeHelp.getImage(id));
		return  iv;
	}
}
