/*
 * Grid adapter for single image paths. Each cell shows the bitmap loaded from its path and hides
 * the name label. Tapping it posts the path string to the supplied Handler as a message with what
 * 1, where the grouped adapter posts 0. Views are recycled through a Holder kept in the view's
 * tag.
 */
package altefen.adaper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import altefen.activity.R;
import altefen.help.MyBitmap;

import java.util.List;

public class GridViewAdaper2 extends BaseAdapter {
	private List<String> list;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Handler mHandler;

	@SuppressWarnings("static-access")
	public GridViewAdaper2(Handler handler, List<String> list1, Context c) {
		mContext = c;
		mHandler = handler;
		list = list1;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final String str = list.get(position);
		Holder mHolder;
		// 是否有缓存
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.image_item, null);
			mHolder = new Holder();
			mHolder.name_textView = (TextView) convertView.findViewById(R.id.name_textView);
			mHolder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		String name = findName2(str);
		mHolder.img.setImageBitmap(MyBitmap.getBitmap2SDK(str));

		// The name is still computed and set even though the label is hidden, so only the image
		// shows.
		mHolder.name_textView.setText(name);
		mHolder.name_textView.setVisibility(View.GONE);
		// Rebinding the listener on each call keeps a recycled cell posting the path for its
		// current position.
		mHolder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = str;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Takes the text between the last slash and the last dot, so "/sdcard/Pictures/a.jpg" gives
	 * "a". With no slash the start is 0. A path with no dot after its last slash makes substring
	 * throw.
	 */
	public String findName2(String path) {
		return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
	}

	class Holder {
		public TextView name_textView;
		public ImageView img;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
