/*
 * Main recipe-list screen that handles import, export, download, upload and search through a
 * MenuShowService, and checks stored recipes with a MenuService. onCreate records the device
 * language in the static language field so other screens can read it. Results from started
 * activities and "myReceiver" broadcasts are both turned into Handler messages, so the service
 * work they trigger runs on the main thread. addFood seeds the built-in recipes for each language
 * that has none stored, showing a wait dialog around the work.
 */
package altefen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import altefen.activity.view.MenuSelectView;
import altefen.activity.view.MenuShowView;
import altefen.bin.MenuBin;
import altefen.service.AlertDialogService;
import altefen.service.MenuService;
import altefen.service.MenuShowService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MenuShowActivity extends MyActivity {
	private MenuService myMenuService;
	private MenuShowService service;
	
	
	private MyBroadcast receiver;
	
	private Dialog dialog;
	/**
	 * Public and static, so it can be read without an instance.
	 */
	public static String ImportImagePath = "/cooker_bjx/images/";

	/**
	 * Message codes for the handler below; codes 2 and 5 come in from broadcasts.
	 */
	private static final int ExportMenu = 15;
	private static final int Import = 11;
	private static final int DownloadMenu = 10;
	private static final int LoadRecipes = 14;
	private static final int LoadEnd = 13;
	/**
	 * Shared static: 2 for Russian, 1 otherwise; RegisterMulticookerActivity also reads it after
	 * calling getLanguage itself.
	 */
	public static int language = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_show);
		MenuShowView view = new MenuShowView(this);
		service = new MenuShowService(this, view);
		myMenuService = new MenuService(this);
		initBroadcast();
		//記錄語系，這樣所有地方都可以使用
		getLanguage(this);
	}
	/**
	 * Compares the locale's language code: "ru" gives 2, while "en" or any other code gives 1.
	 */
	public static void getLanguage(Context context){
		if(context.getResources().getConfiguration().locale.getLanguage().equals("ru")){
			language = 2;
		}else{
			language = 1;
		}
	}
	

	/**
	 * Sends LoadRecipes first so the wait dialog opens, and LoadEnd last so it closes; the imports
	 * themselves read from this.getAssets().
	 */
	public void addFood(AssetManager assets) {
		Message msg = handler.obtainMessage();
		msg.what = LoadRecipes;
		handler.sendMessage(msg);
		try {
			// A language is seeded when the query returns null or an empty list; Russian (2) is
			// checked before the default (1).
			if (myMenuService.selectByLanguage(2) == null || myMenuService.selectByLanguage(2).size() < 1){
				service.importRu2(this.getAssets());
			}
			if (myMenuService.selectByLanguage(1) == null || myMenuService.selectByLanguage(1).size() < 1){
				service.import2(this.getAssets());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		msg = handler.obtainMessage();
		msg.what = LoadEnd;
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}
	
	//關閉dialog
	public void closeDialog(){
		// dialog stays null until the first LoadRecipes message, so this can run before any dialog
		// was shown.
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	private void initBroadcast() {
		IntentFilter inf = new IntentFilter("myReceiver");
		receiver = new MyBroadcast();
		registerReceiver(receiver, inf);
	}

	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	public void import2(View view){
		service.import2();
	}
	
	public void export(View view){
		service.export();
	}
	
	public void download(View view){
		service.download();
	}
	public void upload(View view){
		service.upload();
	}
	public void cancelFind(View view){
		service.cancelFind();
	}
	public void findMenu(View view){
		service.findMenu();
	}
	public void back(View view){
		finish();
	}

	
	public void temp(View view){
		// Same download call as the handler's DownloadMenu case, but with a null map instead of
		// the shared selection.
		service.download(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1:
			if(resultCode == RESULT_OK){
				// Codes 1 and 2 both pass RESULT_OK back to this screen's caller and close it.
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 2:
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 3:
			if(resultCode == RESULT_OK){
				download();
			}
			break;
		case 4:
			if(resultCode == RESULT_OK){
				// The selection is read from a static map on MenuSelectView, not from the result
				// Intent.
				Map<Integer, MenuBin> map = MenuSelectView.diyMap;
				service.export(map);
			}
			break;
		case 5:
			if(resultCode == RESULT_OK){
				String path = data.getStringExtra("path");
				export(path);
			}
			break;
		case 6:
			if(resultCode == RESULT_OK){
				// data may be null here; the handler's import2 then imports the files listed in
				// ChoiceFileActivity.menus instead.
				import2(data);
			}
			break;
		case 7:
			// Back from the recipes shared on the server: recipe files on storage come next (6).
			startActivityForResult(new Intent(this, ChoiceFileActivity.class), MenuShowView.ToChoiceFile);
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
	 * Hands the Intent to the handler, so the import runs on the main thread.
	 */
	private void import2(final Intent data){
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = Import;
				msg.obj = data;
				handler.sendMessage(msg);
				super.run();
			};
		}.start();
	}
	
	/**
	 * Hands the export path to the handler as an ExportMenu message.
	 */
	private void export(final String path){
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = ExportMenu;
				msg.obj = path;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	private void download(){
		new Thread(){
			public void run() {
				handler.sendEmptyMessage(DownloadMenu);
			};
		}.start();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ExportMenu:
				service.export((String) msg.obj);
				break;
			case Import:
				Intent data = (Intent) msg.obj;
				import2(data);
				break;
			case DownloadMenu:
				Map<Integer, MenuBin> map = MenuSelectView.diyMap;
				service.download(map);
				break;
			case 2:
				service.uploadComplete();
				break;
			case LoadEnd:
				closeDialog();
				break;
			case 5:
				service.downloadOk();
				break;
			case LoadRecipes:
				// Kept in the field so closeDialog can dismiss it; a later LoadRecipes replaces
				// the reference.
				dialog =  AlertDialogService.getWait(MenuShowActivity.this,getResources().getString(R.string.plswait));
				dialog.show();
				break;
			}
		}

		// With an Intent, imports the single file in its "path" extra; without one, imports the
		// whole static list from ChoiceFileActivity.
		private void import2(Intent data) {
			if(data != null){
				String path = data.getStringExtra("path");
				service.import2(path);
			}else{
				List<String> menus = ChoiceFileActivity.menus;
				service.import2(menus);
			}
		};
	};
}
