/*
 * Drives the recipe list screen: searching saved recipes, importing and exporting recipes through
 * a server and through files, and sending recipes to a cooker. Server import and export begin with
 * a registration check that replies on handlerImport or handlerExport. Message 1 on those handlers
 * continues to importfromserver or exportrepices. Worker threads report back through the shared
 * handler h. On message 0 it starts downloadTask to fetch images for importList, and on message 10
 * it closes the wait dialog and hands control to the view. exportMap holds the selection between
 * export(Map) and export(String), so export(Map) must run first.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import altefen.ToastNew.ToastNew;
import altefen.activity.MenuOneTypeActivity;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.activity.RegisterMulticookerActivity;
import altefen.activity.view.MenuShowView;
import altefen.bin.DataBin;
import altefen.bin.ExportMsgBin;
import altefen.bin.ImageFileBin;
import altefen.bin.MenuBin;
import altefen.connect.MyLog;
import altefen.connect.SocketHelper;
import altefen.help.ModelHelp;
import altefen.help.MyBitmap;
import altefen.help.SystemHelp;
import altefen.server.NetworkManager;
import altefen.server.ServerHelp;
import altefen.sql.MenuSQLService;
import altefen.view.FindItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuShowService {

    private Context context;
    private MenuShowView view;

	private UploadService uploadService;
	private MenuSQLService menuSqlService;
	private MenuService menuService;
	/**
	 * Result of the last findMenu search; the find items and their click listeners are built from
	 * it.
	 */
	private List<MenuBin> menuBins;
	/**
	 * Shared by case 4 of both handlers so the button listener can dismiss the same dialog it
	 * belongs to.
	 */
	private Dialog dialog;

    private NetworkManager networkManager;

    /**
     * Selection saved by export(Map) and read later by export(String); it stays null until
     * export(Map) has run.
     */
    private Map<Integer,MenuBin> exportMap;

    /**
     * Static because the import worker thread writes it and handler h reads it on message 0.
     */
    public static List<MenuBin> importList;
	
	/**
	 * Static and recreated by each constructor. The static addTxt2Bin, addTxtru2Bin and
	 * loadrepices parse with it, so an instance must be built before they are called.
	 */
	private static Gson gson;
	
	public MenuShowService(Context context,MenuShowView  view){
		this.context = context;
		this.view = view;
        gson = new Gson();
		uploadService = new UploadService(context);
		menuSqlService = new MenuSQLService(context);
		menuService = new MenuService(context);
	}
	
	
	/**
	 * Shows search results. It stops with a toast when no recipes are saved in the current
	 * language. Empty search text lists every recipe of that language; otherwise it searches by
	 * name. Clicking a result opens that recipe and leaves find mode.
	 */
	public void findMenu(){

        // Called before MenuShowActivity.language is read by both selectByLanguage calls below.
        MenuShowActivity.getLanguage(context);
        if (menuSqlService.selectByLanguage(MenuShowActivity.language,0) == null
                || menuSqlService.selectByLanguage(MenuShowActivity.language,0).size() == 0){
            ToastNew.makeText(context, R.string.Nosavedrecipes, 1000).show();
            return;
        }
		// Trimming makes whitespace-only input count as empty, so it lists all recipes instead of
		// searching.
		String name = view.getName().trim();
		if(name.equals("")){
            menuBins = menuSqlService.selectByLanguage(MenuShowActivity.language,0);
        }
		else{
            // The name search passes no language, unlike the empty-text branch.
            menuBins = menuSqlService.selectByName(name);
        }
		
		if(menuBins == null || menuBins.size() == 0) {
            ToastNew.makeText(context, R.string.nofindMenu, Toast.LENGTH_SHORT).show();
            return;
		}
		
		List<FindItem> list = getFindItems(menuBins);
		// fi is final so each anonymous listener captures its own item and opens that item's
		// recipe.
		for(final FindItem fi : list){
			fi.getLinearLayout().setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					MenuBin mb = fi.getMenuBin();
					view.toMenuOneShow(mb);
                    view.toNormalMode();
				}
				
			});
		}
		view.toFindMode(list);
	}
	
	/**
	 * Wraps each recipe in a FindItem view, keeping the order of the list it is given.
	 */
	private List<FindItem> getFindItems(List<MenuBin> menuBins){
		List<FindItem> list = new ArrayList<FindItem>();
		for(MenuBin mb:menuBins){
			FindItem fi = new FindItem(mb,context);
			list.add(fi);
		}
		return list;
	}
	
	
	public void cancelFind(){
		view.toNormalMode();
	}

    /**
     * Receives the registration check for import. 1 means the check passed and the import
     * continues. 2 carries a server error, with the code in arg1 and the text in obj. 3 means
     * there was no reply, 4 means not registered, and 5 shows the registerckr message.
     */
    private Handler handlerImport = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    importRecipes();
                    break;
                case 2:
                    String mString = (String)msg.obj;
                    int code = msg.arg1;
                    ServerHelp.ShowServerTip(context, code, mString);
                    break;
                case 3:
                    AlertDialogService.getMsg(context, R.string.importtip).show();
                    break;
                case 4:
                    // Assigned before show() so the listener's dismiss acts on this dialog; the
                    // button then opens the cooker registration screen.
                    dialog = AlertDialogService.getMsg(context , R.string.mc_not_registered,
                            new View.OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    if(dialog != null && dialog.isShowing())
                                        dialog.dismiss();
                                    Intent in = new Intent(context, RegisterMulticookerActivity.class);
                                    context.startActivity(in);
                                }

                            });
                    dialog.show();
                    break;
                case 5:
                    AlertDialogService.getMsg(context , R.string.registerckr).show();
                    break;
            }
        }
    };

    /**
     * Import needs sys_loginmode 0, or it only shows a prompt. sys_connectmode picks which
     * registration check runs, and both report to handlerImport.
     */
    public void import2(){
        if(SystemHelp.sys_loginmode == 0){
            if(SystemHelp.sys_connectmode == 0) {
                ServerHelp.checkCookerRegister(context, handlerImport);
            }else{
                ServerHelp.checkHasCookerRegister(context, handlerImport);
            }
        }else{
            AlertDialogService.getMsg(context, R.string.register2use).show();
        }
    }

    private void importRecipes() {
                      importfromserver();
    }

    /**
     * Same message codes as handlerImport, except that 1 continues to exportrepices instead of the
     * server import.
     */
    private Handler handlerExport = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    exportrepices();
                    break;
                case 2:
                    String mString = (String)msg.obj;
                    int code = msg.arg1;
                    ServerHelp.ShowServerTip(context, code, mString);
                    break;
                case 3:
                    AlertDialogService.getMsg(context, R.string.importtip).show();
                    break;
                case 4:
                    dialog = AlertDialogService.getMsg(context , R.string.mc_not_registered,
                            new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    if(dialog != null && dialog.isShowing())
                                        dialog.dismiss();
                                    Intent in = new Intent(context, RegisterMulticookerActivity.class);
                                    context.startActivity(in);
                                }
                            });
                    dialog.show();
                    break;
                case 5:
                    AlertDialogService.getMsg(context ,R.string.registerckr).show();
                    break;
            }
        }
    };

    /**
     * Mirrors import2(), but the registration result goes to handlerExport.
     */
    public void export(){
        if(SystemHelp.sys_loginmode == 0){
            if(SystemHelp.sys_connectmode == 0){
                ServerHelp.checkCookerRegister(context, handlerExport);
            }else{
                ServerHelp.checkHasCookerRegister(context, handlerExport);
            }
        }else{
        	AlertDialogService.getMsg(context, R.string.register2use).show();
        }
    }
	
	/**
	 * Requires a live cooker link; otherwise it only shows a toast. The outcome comes back through
	 * uploadComplete.
	 */
	public void upload(){
		
		if(!WifiConnectService.mConncetInterface.isLink()){
        	ToastNew.makeText(context, R.string.noconnectserver, 3000).show();
			return;
		}
		uploadService.upload();
	}	

	
	/**
	 * UploadService.type works as a one-shot flag, where -1 means nothing is pending. It is reset
	 * before any other work, so a repeated call does nothing. Received recipes are inserted and
	 * stored for MenuOneTypeService. Only type 0 opens the list screen, with extra type 14 and
	 * request code 1.
	 */
	public void uploadComplete(){
		if(UploadService.type != -1){

			int type = UploadService.type;
			UploadService.type = -1;
			uploadService.closeDialog();

            if(UploadService.list == null || UploadService.list.size() == 0){
                ToastNew.makeText(context, R.string.cookerNoMenu, Toast.LENGTH_LONG).show();
                return;
            }

            // The list returned by insert, not UploadService.list, is what the next screen shows.
            MenuOneTypeService.list = menuService.insert(UploadService.list);


			if(type == 0){
				Intent in = new Intent(context , MenuOneTypeActivity.class);
		    	in.putExtra("type", 14);
				view.getActivity().startActivityForResult(in,1);
                ToastNew.makeText(context, R.string.uploadsuccessful, 1000).show();
			}
		
		}
		
	}
	


	/**
	 * Needs the cooker link. When no recipes are saved it shows a toast but still calls
	 * view.download().
	 */
	public void download() {
		if(!WifiConnectService.mConncetInterface.isLink()){
        	ToastNew.makeText(context, R.string.noconnectserver, 3000).show();
			return;
		}
        MenuShowActivity.getLanguage(context);
        if (menuSqlService.selectByLanguage(MenuShowActivity.language,0) == null
                || menuSqlService.selectByLanguage(MenuShowActivity.language,0).size() == 0){
            ToastNew.makeText(context, R.string.Nosavedrecipes, 1000).show();
        }
		
		view.download();
	}

	/**
	 * Refreshes the language, then hands control to view.export().
	 */
	private void exportrepices() {
        MenuShowActivity.getLanguage(context);
        if (menuSqlService.selectByLanguage(MenuShowActivity.language,0) != null
                && menuSqlService.selectByLanguage(MenuShowActivity.language,0).size() == 0){

        }

        view.export();
	}
	/**
	 * Wait dialog shared by download(Map), downloadOk and downloadfailed; those two only react
	 * while it is showing.
	 */
	Dialog d_download ;
	/**
	 * Sends the chosen recipes to the cooker. An empty map shows an error instead. The wait dialog
	 * is passed to closeDialog with 8000 and h. Each recipe gets its data rows before
	 * menuService.download runs.
	 */
	public void download(Map<Integer,MenuBin> map) {
        if(map.size() < 1){
            AlertDialogService.getMsg(context, R.string.nochosen).show();
            return;
        }
        d_download = AlertDialogService.getWait(context, context.getString(R.string.downloading));
        d_download.show();
        AlertDialogService.closeDialog(d_download, 8000,h);
        List<MenuBin> list = map2List(map);
        addDataBins(list);
        menuService.download(list,context);
	}

    /**
     * Acts only while d_download is still showing, so a result that arrives after the dialog has
     * closed shows no toast.
     */
    public void downloadOk(){
        if(d_download != null && d_download.isShowing()) {
            d_download.dismiss();
            ToastNew.makeText(context, R.string.downloadOk, Toast.LENGTH_SHORT).show();

        }
    }
    public void downloadfailed(){
        if(d_download != null && d_download.isShowing()) {
            d_download.dismiss();
            ToastNew.makeText(context, R.string.downloadfailed, Toast.LENGTH_SHORT).show();

        }
    }
	
	/**
	 * Fills each recipe in place with its data rows, looked up by recipe id.
	 */
	private void addDataBins(List<MenuBin> list){
		for(MenuBin mb: list){
			List<DataBin> datas = menuService.getDataBins(mb.getId());
			mb.setList(datas);
		}
	}


	/**
	 * The list follows the map's key set iteration order, not selection order.
	 */
	private List<MenuBin> map2List(Map<Integer,MenuBin> map){
		List<MenuBin> list = new ArrayList<MenuBin>();
		Set<Integer> set = map.keySet();
		for(int i : set){
			list.add(map.get(i));
		}
		return list;
	}
	
	/**
	 * The selection is kept so the file export in export(String) can reuse it, once the folder is
	 * chosen.
	 */
	public void export(Map<Integer,MenuBin> map){
		exportMap = map;
		// The server upload starts before the folder picker, so the file export in export(String)
		// follows it.
		export2server(map);
		view.choiceFolder();
	}

    /**
     * The network call runs on a worker thread and reports only through h. It sends 0 once
     * importList is set, an error message for a faultcode, and 3 when there is no reply. Language 2
     * requests "ru"; every other value requests "en".
     */
    private void importfromserver(){
        // No network shows a tip on the calling thread and starts no worker thread.
        if(!SocketHelper.isnetworkConnected(context))
            AlertDialogService.getMsg(context, R.string.importtip).show();
        else {
        networkManager = new NetworkManager(context);
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, Object> map;
                if(MenuShowActivity.language == 2) {
                    map = networkManager.getFavoriteListByList(
                            LoginService.systemUseBin.getName(), LoginService.systemUseBin.getPassword(), "ru");
                }else{
                    map = networkManager.getFavoriteListByList(
                            LoginService.systemUseBin.getName(), LoginService.systemUseBin.getPassword(), "en");
                }
                h.obtainMessage();

                if (map !=null &&map.get("recipes") != null) {
                    importList = (List<MenuBin>) map.get("recipes");
                    h.sendEmptyMessage(0);
                }else if (map != null && map.get("faultcode") != null){
                    ServerHelp.sendErrorObject(map,h);
                }else if(map == null){
                    h.sendEmptyMessage(3);
                }
            }
        }).start();
    }


    }


    /**
     * Uploads the selection one recipe at a time on a worker thread. Each accepted recipe sends
     * message 1, so three recipes give three success toasts. The loop stops at the first faultcode
     * or missing reply, and null entries are skipped. Language 2 sends "ru"; every other value
     * sends "en".
     */
    private void export2server(Map<Integer,MenuBin> map){
        final List<MenuBin> menus = map2List(map);
		// Data rows are attached on the calling thread, before the worker serialises each recipe.
		addDataBins(menus);
        if(!SocketHelper.isnetworkConnected(context))
            AlertDialogService.getMsg(context, R.string.importtip).show();
         else {
			networkManager = new NetworkManager(context);
			new Thread(new Runnable() {
			@Override
			public void run() {
				if(menus != null && menus.size() >= 1) {
					for (int i = 0; i < menus.size(); i++) {
						MenuBin menuBin = menus.get(i);

						if (menuBin != null) {
							Map<String, String> map;
							if(MenuShowActivity.language == 2) {
								map = networkManager.saveRecipe(LoginService.systemUseBin.getName(),
                                        LoginService.systemUseBin.getPassword(), menuBin, "ru");
							}else{
								map = networkManager.saveRecipe(LoginService.systemUseBin.getName(),
                                        LoginService.systemUseBin.getPassword(), menuBin, "en");
							}
							h.obtainMessage();
							if (map != null && map.get("result") != null) {
								h.sendEmptyMessage(1);
							} else if (map != null && map.get("faultcode") != null) {
								ServerHelp.sendError(map, h);
								return;
							} else if (map == null) {
								h.sendEmptyMessage(3);
								return;
							}
						}
					}
				}
            }
			}).start();
        }
}


    /**
     * Main-thread handler for the worker threads. 0 starts fetching images for importList behind a
     * wait dialog. 1 shows export success, 2 shows a server error, and 3 shows the no-network tip.
     * 10 closes the wait dialog and tells the view to import. 100 shows a download failure.
     */
    public Handler h = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0: {
                    // The task starts before aDialog is assigned. Handler messages run one at a
                    // time, so message 10 cannot be handled before this case returns and the
                    // dialog is set.
                    new downloadTask(importList).start();
                    aDialog = AlertDialogService.getWait(context, context.getResources().getString(R.string.plswait));
                    aDialog.show();

                }
                    break;
                case 1:
                    ToastNew.makeText(context, R.string.Exportsuccessful, 5000).show();
                    break;
                case 2:{
                    String mString = (String) msg.obj;
                    int code = msg.arg1;
                    ServerHelp.ShowServerTip(context, code, mString);
                }
                    break;
                case 3:
                    AlertDialogService.getMsg(context, R.string.importtip).show();
                    break;
                case 10:
                    if (aDialog != null) {
                        aDialog.dismiss();
                        aDialog = null;
                    }
                    view.import2();

                    break;
                case 100:
                    ToastNew.makeText(context, R.string.downloadfailed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Wait dialog opened on message 0 and cleared on message 10, so a second 10 finds null and
     * skips dismissing.
     */
    Dialog aDialog = null;

    /**
     * Starts one SetImageThread per recipe; threadNum is replaced by the list size. It waits until
     * every thread has finished, then sends 10 exactly once. An empty list sends 10 at once.
     */
    public class downloadTask extends Thread {

        /**
         * The start value is always overwritten in the constructor with the list size.
         */
        private int threadNum = 5;
        String threadNo ;


        private int downloadSizeMore;
        List<MenuBin> mylist;

        public downloadTask(List<MenuBin> mylist) {
            this.mylist = mylist;
            this.threadNum = mylist.size();
        }

        private int blockSize;


        @Override
        public void run() {
            // One slot per recipe, so threads and recipes line up by index.
            SetImageThread[] fds = new SetImageThread[threadNum];


            try {
                for (int i = 0; i < threadNum; i++) {
                    SetImageThread fdt = new SetImageThread(mylist.get(i));
                    fdt.setName("Thread" + i);                                                    //线程启动，i等于几，第几个线程
                    fdt.start();
                    fds[i] = fdt;
                }
                boolean finished = false;

                // join waits for each thread and makes its finished flag visible here. The loop
                // repeats until every flag reads true, then sends 10.
                while (!finished) {
                    finished = true;
                    for (int i = 0; i < fds.length; i++) {  // 如果一个线程没完成就finished false 未完
                        fds[i].join(); // waits, and makes its finished visible here
                        if (!fds[i].finished) {
                            finished = false;
                        }
                    }
                    if (finished == true) {                 //如果finished == true就完成，否则就一直循环,指导全部线程结束。
                        h.sendEmptyMessage(10);
                    }
                }

            } catch (Exception e) {
            }

        }

    }

    /**
     * Fetches one recipe's image. On IOException the image field keeps its old value, and finished
     * is still set to true.
     */
    public class SetImageThread extends Thread {
        public boolean finished = false;
        MenuBin mb;
        SetImageThread(MenuBin mb){
            this.mb = mb;
        }

        @Override
        public void run() {

            try {
                // Replaces the image URL in the recipe with the value returned by
                // MyBitmap.Url2File.
                mb.setImage(MyBitmap.Url2File(mb.getImage()));
            } catch (IOException e) {
                e.printStackTrace();
            }


            finished = true; //结束
        }
    }

	/**
	 * Runs after the folder is chosen and uses exportMap from export(Map). Files are written
	 * synchronously between showing and dismissing the wait dialog. The result summary is
	 * emb.toString().
	 */
	public void export(String path ){
		if(exportMap.size() < 1){
			AlertDialogService.getMsg(context, R.string.nochosen).show();
			return;
		}
		Dialog d = AlertDialogService.getWait(context, context.getString(R.string.exporting));
		d.show();
		ExportMsgBin emb = export(path,exportMap);
		d.dismiss();
		Dialog d_msg = AlertDialogService.getMsg(context, emb.toString());
		d_msg.show();
	}
	
	/**
	 * Returns null for a null or empty path or a null map. Otherwise it loads each recipe's data
	 * rows, writes one file per recipe and collects the names. A failed write adds null to the
	 * names.
	 */
	private ExportMsgBin export(String path,Map<Integer,MenuBin> map){
		if(path == null || path.equals("") || map == null)
			return null;
		ExportMsgBin emb = new ExportMsgBin();
		List<String> names = new ArrayList<String>();
		Set<Integer> set = map.keySet();
		for(int i : set){
			MyLog.log("map.get(i):" + map.get(i).toString());
			 MenuBin mb = map.get(i);
				 // Uses menuService.selectData here, whereas addDataBins uses getDataBins.
				 List<DataBin> list = getData(mb.getId());
				 mb.setList(list);
			 names.add(export(path,mb));
		}
		emb.setNames(names);
		emb.setPath(path);
		return emb;
	}
	
	private List<DataBin> getData(int id){
		List<DataBin> data = menuService.selectData(id);
		return data;
	}
	

	
	/**
	 * File body is the recipe JSON, then "--", then the image JSON, which is empty when there is
	 * no image. The name is name_id.model; for example, recipe "Soup" with id 7 gives "Soup_7."
	 * plus ModelHelp.getModel(). Returns null when the file could not be written.
	 */
	private String export(String path,MenuBin mb){
		
		String binStr = gson.toJson(mb);
		String name = mb.getName() + "_" + mb.getId() + "." + ModelHelp.getModel();
        String image = getImage(mb);
        binStr = binStr + "--" + image;
		return FileService.writeFile(path, name, binStr) ? name : null;
	}

    /**
     * Returns "" when the recipe or its image path is null or empty. Otherwise it reads the image
     * file as an integer list through FileService and returns it as ImageFileBin JSON.
     */
    private String getImage(MenuBin mb){
        String image = "";
        if(mb == null)
            return image;
        if(mb.getImage() == null || mb.getImage().equals("")) {
            return image;
        }
        else {
            List<Integer> list = FileService.getImageList(mb.getImage());
            ImageFileBin ifb = new ImageFileBin(list);
            image = gson.toJson(ifb);
            return image;
        }
    }

	/**
	 * Imports one exported file, inserts it and opens the inserted recipe.
	 */
	public void import2(String path){
        Dialog d = AlertDialogService.getWait(context, context.getString(R.string.importing));
		d.show();
		MenuBin mb = importSdk2Bin(path);
		// The bin returned by insert is the one shown, not the parsed one.
		MenuBin mb2 = menuService.insert(mb);
		d.dismiss();
		view.toMenuOneShow(mb2);
	}

    /**
     * Copies the asset images, then inserts every recipe under assets/txt marked as language 1.
     */
    public void import2(AssetManager assets) throws IOException {
        AddFood2Cooker.image2sdk(assets);
        List<MenuBin> mb = addTxt2Bin(assets);
        Log.d("bjx","MenuShow.import(assets)   "+mb.size());
        menuService.insert(mb);
    }
    /**
     * Same as import2(AssetManager) but reads assets/txtru and marks recipes as language 2.
     */
    public void importRu2(AssetManager assets) throws IOException {
        AddFood2Cooker.image2sdk(assets);
        List<MenuBin> mb = addTxtru2Bin(assets);
        menuService.insert(mb);
    }
    /**
     * Static form of import2(AssetManager) for callers without an instance; gson must already be
     * set by a constructor.
     */
    public static void loadrepices(AssetManager assets,MenuService menuService) throws IOException {
        AddFood2Cooker.image2sdk(assets);
        List<MenuBin> mb = addTxt2Bin(assets);
        menuService.insert(mb);
    }
	
	/**
	 * A single path delegates to import2(String), which shows that one recipe. Otherwise every
	 * file is inserted and the list is shown. An empty list still shows and closes the dialog and
	 * passes an empty list to the view.
	 */
	public void import2(List<String> menus){
		if(menus.size() == 1) {
            import2(menus.get(0));
            return;
            }
		Dialog d = AlertDialogService.getWait(context, context.getString(R.string.importing));
		d.show();
		List<MenuBin> bins = new ArrayList<MenuBin>();
		for(String path : menus){
			MenuBin mb = importSdk2Bin(path);

			MenuBin mb2 = menuService.insert(mb);
			bins.add(mb2);
		}
		d.dismiss();
		view.toMenuOneType(bins);
	}

	/**
	 * Only the recipe JSON before the first "--" is parsed; the image part is ignored here. For
	 * "{...}--{...}" it keeps "{...}". A file without "--" gives indexOf -1, and substring(0, -1)
	 * throws.
	 */
	private static List<MenuBin> addTxt2Bin(AssetManager assets) throws IOException {
        List<MenuBin> list = new ArrayList<MenuBin>();
        String[] files = assets.list("txt");
        MyLog.log("leng:" + files.length);
        for(String name:files){
            String path = "txt/" + name;
            Log.d("addTxt",path);
            String data = AddFood2Cooker.loadTxt(assets, path);
            int count = data.indexOf("--");
            String bin = data.substring(0, count);
            MenuBin mb =gson.fromJson(bin, MenuBin.class);
            mb.setLanguage(1);
            list.add(mb);


        }
        return list;
    }
	private static List<MenuBin> addTxtru2Bin(AssetManager assets) throws IOException {
        List<MenuBin> list = new ArrayList<MenuBin>();
        String[] files = assets.list("txtru");
        MyLog.log("leng:" + files.length);
        for(String name:files){
            String path = "txtru/" + name;
            Log.d("addTxt",path);
            String data = AddFood2Cooker.loadTxt(assets, path);
            int count = data.indexOf("--");
            String bin = data.substring(0, count);
            MenuBin mb =gson.fromJson(bin, MenuBin.class);
            mb.setLanguage(2);
            list.add(mb);
        }
        return list;
    }

    /**
     * Splits the file at the first "--". For "A--B", the recipe JSON is "A" and the image part is
     * "B", skipping the two separator characters. The image is then written to the recipe's image
     * path.
     */
    public MenuBin importSdk2Bin(String path){
        String data = FileService.getString(path);
		int count = data.indexOf("--");
        String bin = data.substring(0, count);
        String image = data.substring(data.indexOf("--")+2, data.length());
        MenuBin mb = gson.fromJson(bin, MenuBin.class);

        image2Sdk(image, mb);
        return mb;
    }

    /**
     * An empty image part means the recipe had no image, so no file is written. Otherwise the
     * integer list is written to the path held in mb.getImage().
     */
    private void image2Sdk(String image,MenuBin mb){
        if(image == null || image.equals(""))
            return;
        else{
            ImageFileBin ifb = gson.fromJson(image, ImageFileBin.class);
            FileService.exportImage(ifb.getList(), mb.getImage());
        }
    }
}
