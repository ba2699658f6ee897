/*
 * Builds one menu tile for a MenuBin at a given pixel size, showing its name and image, and
 * reports user actions to the supplied Handler instead of acting on them itself. A tap on the
 * image sends HandlerMenu and a tap on the delete button sends DeleteMenu, both with the menu id
 * in arg1; a long press sends ToDeleteMode. isDeleteMode shows or hides the delete button and the
 * handle image.
 */
package altefen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.MenuBin;
import altefen.help.LayoutInflaterHelp;
import altefen.help.MyBitmap;
import altefen.service.FontService;

public class OneTypeItem {
	private Context context;
	private LayoutInflater li;
	private View v;
	private ImageView image,handler_image;
	private TextView textView;
	private ImageButton button;
	private MenuBin mb;
	private Handler h;
    private FontService fontService;
	/**
	 * Message codes the Handler reads from msg.what; they must stay distinct from each other.
	 */
	public static final int ToDeleteMode=1;
	public static final int DeleteMenu=2;
	public static final int HandlerMenu=3;
	public OneTypeItem(Context context,int height,int width,MenuBin mb,Handler h){
		this.context=context;
		this.mb=mb;
		this.h=h;
		initView(context,height,width);
		initService();
		initFont();
		initData();
		initListener();
	}
	private void initListener() {
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=h.obtainMessage();
				msg.what=HandlerMenu;
				msg.arg1=mb.getId();
				h.sendMessage(msg);
			}
		});
		image.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				h.sendEmptyMessage(ToDeleteMode);
				// Returning true consumes the long press, so the click listener does not also fire
				// for it.
				return true;
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=h.obtainMessage();
				msg.what=DeleteMenu;
				msg.arg1=mb.getId();
				h.sendMessage(msg);
			}
		});
	}
	private void initData() {
		textView.setText(mb.getName());
		String strImage=mb.getImage();
		// A null or empty image path falls back to the image_diy drawable; otherwise the bitmap is
		// loaded by MyBitmap.getBitmap2SDK.
		if(strImage!=null&&!strImage.equals("")){
			image.setImageBitmap(MyBitmap.getBitmap2SDK(strImage));
		}
		else{
			image.setImageResource(R.drawable.image_diy);
		}
	}
	private void initFont() {
		fontService.setTypeface(textView);
	}
	private void initService() {
		fontService=new FontService(context);
	}
	private void initView(Context context,int height,int width) {
		li=LayoutInflaterHelp.getBin(context);
		v=li.inflate(R.layout.menu_type_item, null);
		// LayoutParams take width before height, the reverse of the constructor's argument order.
		v.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		image=(ImageView)v.findViewById(R.id.imageView);
		handler_image=(ImageView)v.findViewById(R.id.handler_imageView);
		button=(ImageButton)v.findViewById(R.id.imageButton);
		textView=(TextView)v.findViewById(R.id.textView);
	}
	public View getView(){
		return v;
	}
	public void isDeleteMode(boolean b){
		if(b){
			button.setVisibility(View.VISIBLE);
			handler_image.setVisibility(View.VISIBLE);
		}
		else{
			// GONE removes the views from layout rather than just hiding them.
			button.setVisibility(View.GONE);
			handler_image.setVisibility(View.GONE);
		}
	}
}
