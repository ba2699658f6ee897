/*
 * Screen that shows one recipe selected for import, chosen by the "id" int extra and driven by a
 * MenuOneImportShowService. Button methods pass clicks straight to the service. A receiver for
 * "myReceiver" broadcasts, registered in onCreate and removed in onDestroy, turns each broadcast's
 * "data" int into a message on the activity's Handler.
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

import altefen.activity.view.MenuOneImportShowView;
import altefen.help.Temp;
import altefen.service.Altefen2Service;
import altefen.service.MenuOneImportShowService;

public class MenuOneImportShowActivity  extends MyActivity {

	private MenuOneImportShowService service;
	/**
	 * Message code 1 on the handler.
	 */
	private final int Export = 1;
	/**
	 * Created as a field during activity construction, so it is bound to the main thread's Looper
	 * and its cases run on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Export:
				String path = (String) msg.obj;
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_one_import_show);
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
		MenuOneImportShowView view = new MenuOneImportShowView(this);
		// -1 when the starting Intent carries no "id".
		int id = getIntent().getIntExtra("id", -1);
		service = new MenuOneImportShowService(this, view, id);
	}
	
	public void back(View view){
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void toMethod(View view){
		service.toMethod();
	}
	
	public void importRecipes(View view){
		service.importRecipes();
	}
	
	public void cancel(View view){
		service.cancel();
	}
	
	/**
	 * On a worker thread, waits 1 second, feeds three Temp.getB4AC buffers and then one
	 * Temp.getB4A9 buffer through a new Altefen2Service each, waits 3 more seconds, then posts
	 * message code 2.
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
		// Pairs with registerReceiver in initBroadcast; onCreate always registers, so the receiver
		// exists here.
		unregisterReceiver(receiver);
	}

	class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "data" extra gives -1, which no handler case matches.
			handler.sendEmptyMessage(intent.getIntExtra("data", -1));
		}
	}
	
}
