/*
 * Grid adapter in which each cell stands for a group of image paths. The first path supplies the
 * thumbnail through MyBitmap, the label shows the group size, and tapping the image posts the
 * whole group to the supplied Handler as a message with what 0. Cells are recycled through a
 * Holder stored as the view's tag.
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

public class GridViewAdaper1 extends BaseAdapter {
	private List<List<String>> list;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Handler mHandler;

	@SuppressWarnings("static-access")
	public GridViewAdaper1(Handler handler, List<List<String>> list1, Context c) {
		mContext = c;
		mHandler = handler;
		list = list1;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final List<String> list2 = list.get(position);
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

		String path = list2.get(0);
		findName(path);
		mHolder.img.setImageBitmap(MyBitmap.getBitmap2SDK(path));

		// A group of three paths shows "(3)".
		mHolder.name_textView.setText("(" + list2.size() + ")");
		mHolder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = list2;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Returns the parent folder name: "/sdcard/Pictures/a.jpg" splits into "", "sdcard",
	 * "Pictures", "a.jpg" and yields "Pictures". A path with no slash, such as "a.jpg", yields the
	 * text before the first dot, "a"; that case needs a dot, otherwise substring throws.
	 */
	public String findName(String path) {
		String[] strs = path.split("/");
		if (strs.length >= 2) {
			return strs[strs.length - 2];
		} else {
			String temp = strs[strs.length - 1];
			int dotIndex = temp.indexOf(".");
			return temp.substring(0, dotIndex);
		}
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
