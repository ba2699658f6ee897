/*
 * Lists strings in a ListView and reports taps through the Handler: a row click sends a message
 * with what = 6 and the row's string as obj. The adapter keeps the list reference it was given, so
 * setList empties and refills the caller's list too.
 */
package altefen.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import altefen.activity.R;

import java.util.List;

public class IpAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater mLayoutInflater;
	private Handler mHandler;
	private Context mContext;

	public IpAdapter(Handler mHandler, List<String> mList, Context aContext) {
		mContext = aContext;
		this.mHandler = mHandler;
		list = mList;
		mLayoutInflater = LayoutInflater.from(aContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final String ip = list.get(position);
		Holder mHolder;
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.ip_list_item, null);
			mHolder = new Holder();
			mHolder.ip_textView = (TextView) convertView.findViewById(R.id.ip_textView);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.ip_textView.setText("" + ip);
		// Set on every bind so a recycled row reports its current string, not the one it first
		// showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				Message msg = mHandler.obtainMessage();
				msg.what = 6;
				msg.obj = ip;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Fills the rows with device names, not addresses, and does not notify the view of the change.
	 */
	public void setList(List<ConnectDevice> list) {
		this.list.clear();
		for (ConnectDevice mConnectDevice : list) {
			this.list.add(mConnectDevice.getName());
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	class Holder {
		public TextView ip_textView;
	}

}
