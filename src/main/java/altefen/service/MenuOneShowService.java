/*
 * Drives the screen for one stored recipe. The constructor loads the menu by id from MenuService
 * and hands it to the view, and later actions read it back with view.getMenuBin(). Sending to the
 * cooker (confirm, sendTimer) checks the shared Altefen2Service state first, and confirm also
 * checks the link. Exporting first checks login mode and cooker registration through ServerHelp;
 * those replies arrive on handlerExport, which starts an upload thread whose results arrive on h.
 * Child screens are started for a result with request codes ToChoiceFolder, ToChangeMenu and 6.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.activity.ChoiceFolderActivity;
import altefen.activity.DiyActivity;
import altefen.activity.DownloadSelectActivity;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.activity.RegisterMulticookerActivity;
import altefen.activity.view.MenuOneShowView;
import altefen.bin.MenuBin;
import altefen.bin.TimerBin;
import altefen.connect.SocketHelper;
import altefen.help.SystemHelp;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;

import java.util.Map;

public class MenuOneShowService {
	private Context context;
	private int id;
	private MenuOneShowView view;
	private NetworkManager networkManager;
	private MenuService service;
	private ExportService exportService;
	/**
	 * Wait dialog of the current download, kept so downloadOk can dismiss it.
	 */
	private Dialog d_download;
	
	/**
	 * Registration prompt built in handlerExport case 4, kept as a field so its own click listener
	 * can dismiss it.
	 */
	private Dialog dialog;
	private DownloadService downloadService;
	
    /**
     * Request codes for startActivityForResult; ToChangeMenu is also passed to DiyActivity as the
     * "type" extra.
     */
    public static final int ToChangeMenu = 2;
    public static final int ToChoiceFolder = 1;
    
	public MenuOneShowService(Context context,MenuOneShowView view,int id) {
		super();
		this.context = context;
		this.view = view;
		this.id = id;
		service = new MenuService(context);
		exportService = new ExportService(context);
		downloadService  =new DownloadService(context);
		// An unknown id gives a null menu, which is still passed to the view.
		MenuBin mb = service.selectById(id);
		view.setMenu(mb);
	}
	public void toMethod() {
		view.toMethod();
	}
	/**
	 * Nothing is sent without a connection, or while Altefen2Service.itemType > 0 (the cancelJob
	 * message is shown instead).
	 */
	public void confirm() {
	    	if(!WifiConnectService.mConncetInterface.isLink()){
	    		//未连接,提示
	    		ToastNew.makeText(context,R.string.noconnectserver,3000).show();
	    	}else{

	    	    if (Altefen2Service.itemType > 0) {
	    
	    		AlertDialogService.getMsg(context,
	    			R.string.cancelJob).show();
	    	    } else  {
	    		
	    		// Read once here so the dialog's thread sends this menu even if the view changes
	    		// before the dialog is answered.
	    		final MenuBin mb2 = view.getMenuBin();
	    		// with lock status 0 the menu is only sent after the dialog is confirmed
	    		if(!(  (Altefen2Service.sb != null )   && (  (Altefen2Service.sb.getLockStatus() == 0))) ) {
	    		MenuService.sendMenu(view.getMenuBin(), context);
				    view.confirm();
			    
	    		}else{
	    			//提示是否确定
				Thread myThread = new Thread() {
					@Override
					public void run() {
						Log.d("tag", " AlertDialogService test");
						
						//压力
						if(mb2.getPressure() != 1) {
							MenuService.sendMenu(mb2, context);
							view.confirm();
						}
						super.run();
					}
				};
				// The thread is handed to the dialog rather than started here, so whether it runs
				// depends on the dialog.
				AlertDialogService.getMsg(context,
						       R.string.closelid, myThread).show();
	    		}
			    
	    	    }
	    	}
	}
	public void toTimer() {
		if(!WifiConnectService.mConncetInterface.isLink()){
    		//未连接,提示
    		ToastNew.makeText(context,R.string.noconnectserver,3000).show();
    	}else{
    		view.toTimer();
    	}
	}
	/**
	 * Builds a TimerBin from hour, minute and the current menu, then applies confirm's busy,
	 * lock-status and pressure rules but sends through TimerService.
	 */
	public void sendTimer(int hour, int minute) {
		final TimerBin tb ;
		MenuBin mb = view.getMenuBin();
		tb = new TimerBin(hour, minute, mb);
		
	   if (Altefen2Service.itemType > 0) {
			
		    AlertDialogService.getMsg(context,
			    R.string.cancelJob).show();
	 	   } else if((  (Altefen2Service.sb != null )   && (  (Altefen2Service.sb.getLockStatus() == 0)))) {
		       //提示是否确定
			Thread myThread = new Thread() {
				@Override
				public void run() {
					Log.d("tag", " AlertDialogService test");
					
					//压力
					if(tb.getMenuBin().getPressure() != 1) {
						TimerService.sendTimer(tb);
						view.confirm();
					}
					super.run();
				}
			};
			AlertDialogService.getMsg(context,
					     R.string.closelid, myThread).show();
		    		}else{
			TimerService.sendTimer(tb);
			
			view.confirm();
		    }
			
	}
	public void export( ) {
		// Login mode 0 must pass a registration check: connect mode 0 uses checkCookerRegister,
		// any other mode checkHasCookerRegister, and both report to handlerExport; other login
		// modes only get the register prompt.
		if(SystemHelp.sys_loginmode == 0 ){
			if(SystemHelp.sys_connectmode == 0) {
				ServerHelp.checkCookerRegister(context,handlerExport);						
			}else{
				ServerHelp.checkHasCookerRegister(context,handlerExport);
			}
		}else{
			AlertDialogService.getMsg(context,
					                  R.string.registerckr).show();
		}
		
	}
	
	private void exportrecipe() {
		MenuBin mb = view.getMenuBin();
        if (mb.getType() != 240) { // recipes of type 0xf0 are not exported
        	// Starts the network upload and opens the folder chooser at once; the upload result
        	// arrives later on h.
        	export(mb);
        	view.getActivity().startActivityForResult(new Intent(context, ChoiceFolderActivity.class), ToChoiceFolder);
	}
	}

	/**
	 * Writes the recipe to a file in the chosen folder and shows what was written.
	 */
	public void export(String path) {
		// Whatever exportService.export returns is shown as text through toString.
		AlertDialogService.getMsg(context, exportService.export(path, view.getMenuBin()).toString()).show();
	}
	
	private Handler handlerExport = new Handler() {
		public void handleMessage(Message msg) {
			// 1 starts the export; 2 shows a server tip with the code in arg1 and the text in obj;
			// 3 no internet; 4 offers cooker registration; 5 shows the register prompt.
			switch (msg.what) {
			case 1:
				exportrecipe();
				break;
			case 2:
				String mString = (String) msg.obj;
				int code = msg.arg1;
				ServerHelp.ShowServerTip(context, code, mString);
				break;
			case 3:
				AlertDialogService.getMsg(context,
			                R.string.No_Internet_connection).show();
				
				break;		
			case 4:
				dialog = AlertDialogService.getMsg(context,
	  					                  R.string.mc_not_registered, new View.OnClickListener() {

						public void onClick(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Intent in = new Intent(context, RegisterMulticookerActivity.class);
							context.startActivity(in);
						}
					}
	  	                );  
                dialog.show(); 				
				break;
				
			case 5:
				AlertDialogService.getMsg(context,
 					                  R.string.registerckr).show();
				break;
			}

		}
	};	
	
	private void export(MenuBin menuBin) {
		if (!SocketHelper.isnetworkConnected(context)) {
			AlertDialogService.getMsg(context,
		                R.string.importtip).show();
		} else {
			// A new NetworkManager is made for each export; the upload runs on a background thread
			// and reports only through h.
			networkManager = new NetworkManager(context);
			new Thread(new Runnable() {
				public void run() {
					if (menuBin != null) {
						Map<String, String> map;
						
						// Language 2 uploads with tag "ru", any other language with "en"; the
						// credentials come from LoginService.systemUseBin.
						if(MenuShowActivity.language == 2) { //俄语
						    map = networkManager.saveRecipe(
								LoginService.systemUseBin.getName(), 
								LoginService.systemUseBin.getPassword(), 
					               menuBin, "ru");
						} else {
							 map = networkManager.saveRecipe(
										LoginService.systemUseBin.getName(), 
										LoginService.systemUseBin.getPassword(), 
							               menuBin, "en");
						}
						
						h.obtainMessage();
						// A "result" key posts 1, a "faultcode" key goes to ServerHelp.sendError
						// with h, and a null map posts 3; a non-null map with neither key posts
						// nothing.
						if (map != null && map.get("result") != null) {
							h.sendEmptyMessage(1);
						} else if (map != null && map.get("faultcode") != null) {
							ServerHelp.sendError(map, h);
						} else if (map == null) {
							h.sendEmptyMessage(3);
						}
					}
				}
			}).start();
		}

	}
	
	 /**
	  * Receives upload outcomes from export(MenuBin): 1 gives a success toast, 2 a server tip, 3 a
	  * network prompt; 100 shows the download-failed toast.
	  */
	 public Handler h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ToastNew.makeText(context,
							R.string.Exportsuccessful, 5000).show();
			        
					break;
				case 2:
					String mString = (String) msg.obj;
					int code = msg.arg1;
					ServerHelp.ShowServerTip(context, code, mString);
					break;
				case 3:
				{
					AlertDialogService.getMsg(context,
				                R.string.importtip).show();
					break;
				}	
				case 100:  //下载失败
					ToastNew.makeText(context,
							R.string.downloadfailed, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		 
		 
		 
	
	public void SelectdownloadPos() {
		Intent intent = new Intent(context,DownloadSelectActivity.class);
		// DownloadSelectActivity gets maxselect 1, and its result comes back under request code 6.
		intent.putExtra("maxselect", 1);
		 view.getActivity().startActivityForResult(intent, 6);
	}
	
	public void download() {
		MenuBin mb = view.getMenuBin();
		
	    d_download = AlertDialogService.getWait(context, context.getString(R.string.downloading));
		d_download.show();
		//8s没回复超时
		AlertDialogService.closeDialog(d_download, 8000, h);
		
		downloadService.download(mb);
	}
	public void downloadOk() {
		// isShowing is checked so a dialog that is already closed is not dismissed again.
		if(d_download!=null&&d_download.isShowing()) {
			d_download.dismiss();
		}
		ToastNew.makeText(context, R.string.downloadOk, Toast.LENGTH_SHORT).show();
	}
	
	public void change(){
		Intent in = new Intent(context, DiyActivity.class);
		// DiyActivity gets type ToChangeMenu and this menu's id; the same code is used as the
		// request code.
		in.putExtra("type", ToChangeMenu);
		in.putExtra("id", id);
		view.getActivity().startActivityForResult(in, ToChangeMenu);
	}
	public void update(){
		MenuBin mb  = service.selectById(id);
		view.setMenu(mb);
	}
	public void update(int myid){
		// Replaces the stored id, so later change and update calls use the new menu.
		id = myid;
		MenuBin mb  = service.selectById(id);
		view.setMenu(mb);
	}
}
