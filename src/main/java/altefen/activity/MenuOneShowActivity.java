/*
 * Screen for one recipe, chosen by the "id" int extra, that can download it, change it, set a
 * timer or export it through a MenuOneShowService. Button methods call the service.
 * onActivityResult maps request codes to service calls, and "myReceiver" broadcasts become Handler
 * messages by their "data" int. Export is routed through the Handler, so the service's export work
 * runs on the main thread.
 */
package altefen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import altefen.activity.view.MenuOneShowView;
import altefen.help.Temp;
import altefen.service.Altefen2Service;
import altefen.service.MenuOneShowService;

public class MenuOneShowActivity extends MyActivity {

	private MenuOneShowService service;
	/**
	 * Used both as the Export message code and in the export path hand-off below.
	 */
	private final int Export = 15;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 5 arrives from a "myReceiver" broadcast whose "data" is 5.
			case 5:
				service.downloadOk();
				break;
			case Export:
				service.export((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_one_show);
		initView();
		initBroadcast();
	}
	private MyBroadcast receiver;
	private void initBroadcast() {
		IntentFilter inf = new IntentFilter("myReceiver");
		receiver = new MyBroadcast();
		registerReceiver(receiver, inf);
	}
	private void initView() {
		MenuOneShowView view = new MenuOneShowView(this);
		// -1 when the starting Intent has no "id".
		int id = getIntent().getIntExtra("id", -1);
		service = new MenuOneShowService(this, view, id);
	}
	public void back(View view){
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void download(View view){
		// The button only starts position selection; the service's download runs later, when
		// request code 6 returns RESULT_OK.
		service.SelectdownloadPos();
	}
	public void change(View view){
		service.change();
	}
	public void toMethod(View view){
		service.toMethod();
	}
	public void confirm(View view){
		service.confirm();
	}
	public void export(View view){
		service.export();
	}
	public void timer(View view){
		service.toTimer();
	}
	
	/**
	 * Worker thread: after 1 second it runs three B4AC buffers and one B4A9 buffer from Temp
	 * through Altefen2Service, then after 3 seconds posts code 2, which has no case here.
	 */
	private void testDownload() {
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(1000);
					testB4AC();
					testB4AC();
					testB4AC();
					testB4A9();
					sleep(3000);
					handler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	private void testB4AC(){
		byte[] buffer = Temp.getB4AC();
		Altefen2Service s = new Altefen2Service(this, null);
		s.handlerData(buffer);
	}
	private void testB4A9(){
		byte[] buffer = Temp.getB4A9();
		Altefen2Service s = new Altefen2Service(this, null);
		s.handlerData(buffer);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 0:
			if(resultCode == RESULT_OK){
				// A missing extra gives -1 for hour or minute, and that value is passed to
				// sendTimer unchanged.
				int hour = data.getIntExtra("hour", -1);
				int minute = data.getIntExtra("minute", -1);
				service.sendTimer(hour,minute);
			}
			break;
		case 1:
			// The extra is read only when data is non-null, so a RESULT_OK without an Intent does
			// nothing.
			if(resultCode == RESULT_OK && data != null){
				String path = data.getStringExtra("path");
				export(path);
			}
			break;
		case 6:
			if(resultCode == RESULT_OK){
				service.download();
			}
			break;
		case 2:
			if(resultCode == RESULT_OK){
				// The updated recipe id; -1 if the extra is absent.
				int id = data.getIntExtra("id", -1);
				service.update(id);
			}
			break;
		}
	}
	class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(intent.getIntExtra("data", -1));
		}
	}
	
	/**
	 * Posts an Export message carrying the path from a worker thread, so service.export runs on
	 * the handler's main thread; super.run() is Thread.run, which does nothing for a thread built
	 * without a Runnable.
	 */
	private void export(final String path){
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = Export;
				msg.obj = path;
				handler.sendMessage(msg);
				super.run();
			};
		}.start();
	}
	
}
