/*
 * Lists 14 selectable dish types and returns the one tapped to the calling screen. onCreate calls
 * initService before initView because building each row needs the inflater and the font service.
 * initView adds one inflated row per index to item_linearLayout, filled with the image, text and
 * colour that MenuTypeHelp gives for that index. A tap on a row posts a message to the handler
 * carrying the row's index, and the handler then ends the activity with that index as its result.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.help.LayoutInflaterHelp;
import altefen.help.MenuTypeHelp;
import altefen.connect.MyLog;
import altefen.service.FontService;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加菜品类型选择activity
 * 
 *
 */
public class TypeSelectActivity extends BlurActivity {
	private LayoutInflater inflater;
	private LinearLayout item_linearLayout;
	private List<View> layouts;
	private FontService fontService;
	private final int confirm=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_select);
		// Must run before initView, since getLinearLayout uses inflater and fontService, which are
		// still null until this call.
		initService();
		initView();
		initListener();
	}

	private void initListener() {
		
	}

	/**
	 * 初始化服务
	 */
	private void initService() {
		fontService=new FontService(this);
		inflater=LayoutInflaterHelp.getBin(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		item_linearLayout=(LinearLayout) findViewById(R.id.item_linearLayout);
		layouts=getLayouts();
		MyLog.log("item_linearLayout:"+(item_linearLayout==null));
		for(View v:layouts) {
			item_linearLayout.addView(v);
		}
	}
	/**
	 * 得到视图集合
	 * @return
	 */
	private List<View> getLayouts() {
		List<View> layouts=new ArrayList<View>();
		// Indices 0 to 13 go to MenuTypeHelp, and each index is also the value returned as that
		// row's type.
		for(int i=0;i<14;i++) {
			View ll=getLinearLayout(i);
			layouts.add(ll);
		}
		return layouts;
	}
	/**
	 * The caller reads the choice from the "type" int extra, for example 3 for the fourth row.
	 */
	private void confirm(int type) {
		Intent in=new Intent();
		in.putExtra("type", type);
		setResult(RESULT_OK, in);
		finish();
	}
	Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case confirm:
				// msg.obj holds the boxed index set in the row's click listener, and the cast
				// unboxes it.
				int type=(int) msg.obj;
				confirm(type);
				break;
			}
		}
	};
	/**
	 * 得到菜单布局
	 * @param i
	 * @return
	 */
	private View getLinearLayout(final int i) {
		View v=inflater.inflate(R.layout.type_select_item, null);
		LinearLayout ll=(LinearLayout) v.findViewById(R.id.type_linearLayout);
		ImageView type_imageView=(ImageView) v.findViewById(R.id.type_imageView);
		TextView tv=(TextView) v.findViewById(R.id.type_textView);
		type_imageView.setImageResource(MenuTypeHelp.getImageView(i));
		tv.setText(MenuTypeHelp.getString(i));
		tv.setTextColor(MenuTypeHelp.getTextColor(i));
		fontService.setTypeface(tv);
		// The listener sits on the inner type_linearLayout and captures the final index i, so each
		// row reports its own index.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg=handler.obtainMessage();
				msg.what=confirm;
				msg.obj=i;
				handler.sendMessage(msg);
				
			}
		});
		return v;
	}
}
