/*
 * Lets the user start a device search and pick one found address, which is handed back to the
 * calling activity as its result. onCreate builds the views, the WifiTcpBin connection object and
 * the list adapter. The one mHandler is passed to both the connection object and the adapter. It
 * reacts to message code 0 by refreshing the list from the shared ConnectionInterface.findIpList,
 * to 5 by ending the search display, to 6 by returning the address carried in msg.obj, and to
 * WifiTcpBin.WifiError by showing a toast.
 */
package altefen.connect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.R;

import java.util.ArrayList;

public class SocketFindIpActivity extends MyActivity {
	private ConnectionInterface mConncetInterface;//WIFI和蓝牙数据接口
	
	private IpAdapter mAdapter;		
	
	
		private TextView title_textView;
		private Button find_button;
		private ProgressBar isRun_progressBar;
		private ListView ip_listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_list);
		
		// initView must run before initList, because initList sets the adapter on ip_listView,
		// which initView looks up; mHandler already exists as a field initializer.
		init();
	}
	
	
	private void init(){
		
		initView();
		initWifi();
		initList();
	}
	
	private void initList(){
		
		// The adapter starts with an empty list; showIpList later replaces its data with the
		// shared found list.
		mAdapter = new IpAdapter(mHandler, new ArrayList<String>(), this);
		ip_listView.setAdapter(mAdapter);
	}
	
	private void initWifi(){
		
		//建立连接
		mConncetInterface = new altefen.connect.WifiTcpBin(mHandler, SocketFindIpActivity.this,SocketFindIpActivity.class);		
		
	}
	
	/**
	 * Puts the address in the result intent with RESULT_OK and closes this screen, so the caller
	 * receives it in onActivityResult.
	 */
	private void linkIp(String ip){
		
		Intent in = new Intent();
		in.putExtra("",ip);
		setResult(RESULT_OK, in);
		finish();
	}
	
	/*******************接口事件*********************/
	private boolean isShow = false;
	private void showIpList(){
		if(!isShow){
			isShow=true;
			// Swaps the adapter's data for the static list filled by the search, then redraws the
			// rows.
			mAdapter.setList(ConnectionInterface.findIpList);
			mAdapter.notifyDataSetChanged();
			ip_listView.invalidateViews();
			isShow = false;
		}
		else{
			try {
				Thread.sleep(1000);
				showIpList();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	private void findOk(){
		find_button.setVisibility(View.VISIBLE);
		isRun_progressBar.setVisibility(View.GONE);
		title_textView.setText(getString(R.string.findOk));
	}
		
		/**
		 * Created in a field initializer on the main thread, so handleMessage runs on the UI
		 * thread and may touch the views directly.
		 */
		Handler mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case 0:
					showIpList();
					break;
				case 5:
					findOk();
					break;
				case 6:
					
					// msg.obj must be a String here, or the cast throws.
					String ip = (String)msg.obj;
					linkIp(ip);				
					break;
				case WifiTcpBin.WifiError:{	
							ToastNew.makeText(SocketFindIpActivity.this, R.string.wifiError, Toast.LENGTH_LONG).show();
						break;
					}
				default:
					break;
				}
			}
		};
		
		private void initView(){
		
			MyClickListener cl = new MyClickListener();
			
			title_textView = (TextView)findViewById(R.id.title_textView);
			find_button = (Button)findViewById(R.id.find_button);
			isRun_progressBar = (ProgressBar)findViewById(R.id.isRun_progressBar);
			ip_listView = (ListView)findViewById(R.id.ip_listView);
			
			MyLog.log("title_textView==null:"+(title_textView==null));
			MyLog.log("find_button==null:"+(find_button==null));
			MyLog.log("isRun_progressBar==null:"+(isRun_progressBar==null));
			MyLog.log("ip_listView==null:"+(ip_listView==null));
			MyLog.log("cl==null"+(cl==null));
			// SoftwareBin.mPoneBin must be set before this screen opens, or reading its width
			// throws a NullPointerException.
			find_button.setWidth(SoftwareBin.mPoneBin.width - 20);
			find_button.setOnClickListener(cl);	
			title_textView.setWidth(SoftwareBin.mPoneBin.width - 20);
			// The progress bar stays hidden until startFind shows it.
			isRun_progressBar.setVisibility(View.GONE);
			
		}
	
	private void startFind(){
		
		// The button stays hidden and the progress bar shown until message code 5 calls findOk.
		find_button.setVisibility(View.GONE);
		isRun_progressBar.setVisibility(View.VISIBLE);
		title_textView.setText(getString(R.string.inFind));
		mConncetInterface.find();
	}
	
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
				case R.id.find_button:
					startFind();
					break;					
			}
			
		}
	}
	
	

}
