/*
 * Stores and retrieves recipes (MenuBin) and their cooking steps (DataBin) through MenuSQLService
 * and DataSQLService, and streams recipes to the cooker over WifiConnectService. Sending and
 * downloading keep their progress in static fields, so a new send or download overwrites the
 * progress of the previous one. Both advance one call at a time: each sendData or downData call
 * writes one frame of three steps, and the call after the third frame writes the menu frame.
 * Recipes numbered above 14 need those step frames first, while lower numbers send only the menu
 * frame.
 */
package altefen.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import altefen.activity.DownloadSelectActivity;
import altefen.activity.R;
import altefen.activity.view.CookerView;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.connect.MyLog;
import altefen.sql.DataSQLService;
import altefen.sql.MenuSQLService;

import java.util.ArrayList;
import java.util.List;

public class MenuService {
	private Context context;
	private MenuSQLService menuSQLService ;
	private DataSQLService dataSQLService;
	/**
	 * menu, list and dataId hold the progress of the current send; sendSysMenu clears menu and the
	 * final sendData step clears list.
	 */
	private static MenuBin menu;
	public static List<DataBin> list;
	public static int dataId;
	
	/**
	 * Context for the DownloadOk broadcast, set by download.
	 */
	private static Context staticContext;
	
	/**
	 * The down fields hold the current download: the menu list, the index of the next menu, the
	 * menu in progress, its next frame index and its steps.
	 */
	private static List<MenuBin> downMenus;
	private static int downMenuId;
	private static MenuBin downMenu;
	private static int downMenuDataId;
	private static List<DataBin> downDatas;
	public static final int DownloadOk = 0x05;
	private static int downloadOk = 1;
	/**
	 * Only DownloadOk is handled: it is rebroadcast through BroadcastService with staticContext,
	 * so download must have run before such a message arrives.
	 */
	static Handler h = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DownloadOk:
				BroadcastService.sendBroadcast(staticContext, DownloadOk);
				break;
			
			}
			
		}
		
	};
	public MenuService(Context context) {
		super();
		this.context = context;
		menuSQLService = new MenuSQLService(context);
		dataSQLService = new DataSQLService(context);
	}
	/**
	 * Steps are attached only when the menu exists; an unknown id returns null.
	 */
	public MenuBin selectById(int id){
		
		MenuBin mb = menuSQLService.selectById(id);
		List<DataBin> list = dataSQLService.selectByMenuId(id);
		if(mb != null){
		    mb.setList(list);
		}
		return mb;
	}
	
	public List<MenuBin> selectByName(String name){
		List<MenuBin> mb = menuSQLService.selectByName(name);
		return mb;
	}
	
	public List<MenuBin> selectBySameName(String name){
		List<MenuBin> mb = menuSQLService.selectBySameName(name);
		return mb;
	}
	public MenuBin selectByOnlyId(String onlyid){
		MenuBin mb = menuSQLService.selectByOnlyId(onlyid);
		return mb;
	}
	
	public List<MenuBin> select(){
		List<MenuBin> mbs = menuSQLService.select();
		return mbs;
	}
	public List<MenuBin> selectByLanguage(int language1, int language2){
		List<MenuBin> mbs = menuSQLService.selectByLanguage(language1,language2);
		return mbs;
	}
	public List<MenuBin> selectByLanguage(int language){
		List<MenuBin> mbs = menuSQLService.selectByLanguage(language);
		return mbs;
	}
	public List<DataBin> getDataBins(int id){
		List<DataBin> list = dataSQLService.selectByMenuId(id);
		return list;
	}
	public List<MenuBin> insert(List<MenuBin> list){
		 MenuBin mb2;
		List<MenuBin> listTemp = new ArrayList<MenuBin>();
		for(MenuBin mb:list){
			// Each element goes through insert(MenuBin), so a matching onlyId updates the stored
			// recipe instead of adding another; the result holds the stored or newly saved menus.
			listTemp.add(mb2=insert(mb));
			 Log.d("bjx","MenuService.insert(list) " + mb2.getName() + mb2.getOnlyId());
		}
		return listTemp;
	}
	/**
	 * Same as insert(list) without the log line.
	 */
	public List<MenuBin> insert2(List<MenuBin> list){
		 MenuBin mb2;
		List<MenuBin> listTemp = new ArrayList<MenuBin>();
		for(MenuBin mb:list){
			listTemp.add(mb2=insert(mb));
		}
		return listTemp;
	}
	/**
	 * Inserts the menu, or updates the stored menu with the same onlyId
	 * together with its data.
	 * */
	public MenuBin insert(MenuBin mb){
		
		if(mb==null){
			MyLog.log("insert:mb==null");
			return null;
		}
		else{
			 //先查
			MenuBin menu = menuSQLService.selectByOnlyId(mb.getOnlyId());
			//如果没有那个标识id的记录
			if(menu == null){
				//新插入
				return SaveMenu(mb, 0);
			}else{
				// The stored menu keeps its id, name, help and onlyId; the fields below come from
				// mb, and language is set to 0 whatever mb holds.
				menu.setIsUpload(mb.getIsUpload());    
				menu.setKw(mb.getKw());	
				menu.setDownloadNumber(mb.getDownloadNumber());
				menu.setModel(mb.getModel());	
				menu.setPressure(mb.getPressure());
				menu.setLanguage(0);
				menu.setTemp(mb.getTemp());	
				menu.setTime(mb.getTime());	
				menu.setType(mb.getType());
				menu.setNumber(mb.getNumber());
				
				List<DataBin> list1 = mb.getList();
				// Steps are read by the stored menu's id, not by mb's.
				List<DataBin> list = dataSQLService.selectByMenuId(menu.getId());
				if(list != null && list1 != null){	
				 // copy the new step data onto the stored steps, up to the first missing one
				 for(int i=0;i<9 && i<list.size() && i<list1.size() && list.get(i) != null && list1.get(i) != null;i++) {
				list.get(i).setCondition(list1.get(i).getCondition());	
				list.get(i).setKw(list1.get(i).getKw());	
				list.get(i).setConditionsResults(list1.get(i).getConditionsResults());	
				list.get(i).setNumber(list1.get(i).getNumber());	
				list.get(i).setPre(list1.get(i).getPre());	
				list.get(i).setTemp(list1.get(i).getTemp());	
				list.get(i).setTime(list1.get(i).getTime());	
				list.get(i).setType(list1.get(i).getType());	
				 }
				 // The whole stored list is written back; steps past the copied range keep their
				 // stored values, and nothing is written if either list is null.
				 dataSQLService.update(list);
				}
				menuSQLService.update(menu);
					
			}
			// Returns the stored menu object rather than mb, so callers get the database id.
			return menu;
		}
		
		
	}
	public MenuBin insertold(MenuBin mb){
		
		if(mb==null){
			MyLog.log("insert:mb==null");
			return null;
		}
		else{
					//先查
					MenuBin mb0 = selectByOnlyId(mb.getOnlyId());
					//如果没有那个标识id的记录
					if(mb0 == null){
						//新插入
						return SaveMenu(mb, 0);
					}else{
						//如果有那个标识id的记录
						mb.setId(mb0.getId());
						// mb takes the stored id, name and help, and its other fields overwrite
						// the record; its steps are not saved.
						mb.setName(mb0.getName());
						mb.setHelp(mb0.getHelp());
						menuSQLService.update(mb);
				}
				
			return mb;
		}
		
		
	}
	
	private void UpdateDataList() {
		
	}
	
	public MenuBin SaveMenu(MenuBin mb,int mode) { //0: insert, otherwise update
		int menuid;
		if(mode == 0){
			
			// insert returns the new row id, which becomes the menu id and every step's menuId.
			menuid = menuSQLService.insert(mb);
			mb.setId(menuid);
		}else{
			menuid = mb.getId();
			menuSQLService.update(mb);
		}
		// A menu without an onlyId gets one from OnlyIdService.getUuidString plus getIdString of
		// the row id; this needs a second update because the id is only known after the insert.
		if(mb.getOnlyId() == null ||mb.getOnlyId().equals("")){
			mb.setOnlyId(OnlyIdService.getUuidString(context)+OnlyIdService.getIdString(menuid));
			menuSQLService.update(mb);//插入后，id把onlyid更新上
		}
		List<DataBin> list = mb.getList();
		if(list != null){
			for(DataBin db:list){
				db.setMenuId(menuid);
			}
			// Insert mode adds the steps; update mode first deletes the menu's stored steps so
			// that removed steps do not remain.
			if ( mode  == 0 ){			
			   dataSQLService.insert(list);
			} 
			else {
			   dataSQLService.deletebymenuid(menuid);
			   dataSQLService.insert(list);
		    }
		}
		return mb;
	}
	
	private void temp(){
		DataSQLService d = new DataSQLService(context);
		List<DataBin> list = d.select();
		MyLog.log("size:"+list.size());
		for(DataBin db:list){
			MyLog.log(db.toString());
		}
	}
	public static void sendMenu(MenuBin mb,Context context) {
		// While Altefen2Service.itemType > 0 only the cancelJob message is shown and nothing is
		// sent.
		if (Altefen2Service.itemType > 0) {
			AlertDialogService.getMsg(context,
					R.string.cancelJob).show();
		} else {
		
		// Stores the menu in the static send state read by sendSysMenu; CookerView.mb gets it too.
		menu = mb;
		mb.getList();
		CookerView.mb = mb;
		if(menu.getNumber() <= 14){
			sendSysMenu();  //不是自定义，发送
		}else{//是自定义，先发数据
			sendDiyMenu();
		}
		}
	}
	
	private static void sendDiyMenu() {
		list = menu.getList();
		// Pads the steps to nine because sendData needs at least nine entries: a five-step list
		// gets DataBin(6) to DataBin(9) at indices 5 to 8.
		if(list.size() < 9){
			for(int i = list.size();i <9;i++){
				list.add(i, new DataBin(i+1));
			}
		}
		// Only the first of three step frames is sent here; later sendData calls send the rest.
		dataId = 0;
		sendData();
	}
	public static void sendData(){
		// dataId 0, 1 and 2 pick steps 0-2, 3-5 and 6-8, so dataId 1 sends indices 3, 4 and 5. The
		// call at dataId 3 sends the menu frame, and further calls send nothing because menu has
		// been cleared.
		if(dataId <3 && list!= null && list.size() >=9){
			DataBin db1;
			DataBin db2;
			DataBin db3;
			byte[] buffer ;
			
			int id1 = dataId * 3;
			int id2 = dataId * 3 + 1;
			int id3 = dataId * 3 + 2;
			db1 = list.get(id1);
			db2 = list.get(id2);
			db3 = list.get(id3);
			buffer = DataProtocolService.getACDataBin(db1,db2,db3);
			
	    	WifiConnectService.mConncetInterface.writeAgreement(buffer);
	    	 
			dataId ++;
		}else if(dataId == 3){
			sendSysMenu();
			list = null;
		}
	}
	private static void sendSysMenu() {
		if(menu != null){
			byte[] buffer = DataProtocolService.getA0(menu);
			WifiConnectService.mConncetInterface.writeAgreement(buffer);
			// Cleared so a repeated call sends nothing.
			menu = null;
		}
	}
	
	/**
	 * Resets the download progress and sends the first frame of the first menu; later downData and
	 * downloadMenu calls drive the rest.
	 */
	public void download(List<MenuBin> list,Context context) {
		staticContext = context;
		downMenus = list;
		downMenuId = 0;
		downMenuDataId = 0;
		downloadMenu();
	}
	
	public static boolean isDownloadOk(){
		// True with no list, or once downloadMenu has been entered for every menu; the last menu's
		// frames may still be outstanding.
		if(downMenus == null||downMenuId >= downMenus.size()){
			return true;
		}else{
			return false;
		}
	}
	public static void downloadMenu(){
		if(downMenus!= null&& downMenuId< downMenus.size()){
			downMenu = downMenus.get(downMenuId);
			
			//在这里处理模板的位置设置
			if(DownloadSelectActivity.downloadposlist != null && downMenuId <DownloadSelectActivity.downloadposlist.size()){
				downMenu.setDownloadNumber(DownloadSelectActivity.downloadposlist.get(downMenuId));
			}else{
				downMenu.setDownloadNumber(downMenuId+1);
			}
			downDatas = downMenu.getList();
			downMenuDataId = 0;
			downData();
			// The index advances after the first frame, so the next downloadMenu call moves on to
			// the following menu.
			downMenuId ++;
		}
	}
	
	public static void downloadMenuOk(){
		// Clearing downMenu makes a later menu-frame step send nothing.
		downMenu = null;
	}
	
	public static void downData(){
		// Uses the same three-by-three framing as sendData, but the steps are not padded, so a
		// recipe with fewer than nine steps sends no frames here; after the third frame, the next
		// call sends the A9 frame.
		if(downMenuDataId <3 && downDatas!= null && downDatas.size() >=9){
			DataBin db1;
			DataBin db2;
			DataBin db3;
			byte[] buffer ;
			
			int id1 = downMenuDataId * 3;
			int id2 = downMenuDataId * 3 + 1;
			int id3 = downMenuDataId * 3 + 2;
			db1 = downDatas.get(id1);
			db2 = downDatas.get(id2);
			db3 = downDatas.get(id3);
			buffer = DataProtocolService.getACDataBin(db1,db2,db3);
	    	WifiConnectService.mConncetInterface.writeAgreement(buffer);
			downMenuDataId ++;
		}else if(downMenuDataId == 3){
			downloadMenu(downMenu);
			downDatas = null;
		}
	}
	
	private static void downloadMenu(MenuBin downMenu2){
		if(downMenu2!= null){
			byte[] buffer = DataProtocolService.getA9Upload(downMenu2);
			WifiConnectService.mConncetInterface.writeAgreement(buffer);
		}
	}
	
	public List<DataBin> selectData(int id){
		return dataSQLService.selectByMenuId(id);
	}
	
	public void update(MenuBin mb){
		
		if(mb == null){
			return;
		}
		// A missing onlyId is generated from the row id; the record is written again below in
		// either case.
		if(mb.getOnlyId() == null || mb.getOnlyId().equals("")){
			mb.setOnlyId(OnlyIdService.getUuidString(context)+OnlyIdService.getIdString(mb.getId()));
        	menuSQLService.update(mb);
        }
		menuSQLService.update(mb);
			List<DataBin> list = mb.getList();
			if(list != null){
				// Steps are updated in place, while update1 deletes and reinserts them.
				dataSQLService.update(list);
			}
		
	}
	
	// like update, but replaces the stored data of the menu with the menu's list
	public void update1(MenuBin mb){
		
		if(mb == null){
			return;
		}
		if(mb.getOnlyId() == null || mb.getOnlyId().equals("")){
			mb.setOnlyId(OnlyIdService.getUuidString(context)+OnlyIdService.getIdString(mb.getId()));
        	menuSQLService.update(mb);
        }
		menuSQLService.update(mb);
			List<DataBin> list = mb.getList();
			if(list != null){
			 
				dataSQLService.deletebymenuid(mb.getId());

				 for(DataBin db:list){
				     db.setMenuId( mb.getId());
				 }
				dataSQLService.insert(list);
			}
		
	}
	
	
	public void delete(int id){
	      // Deletes only when the id exists; the menu's steps are not deleted here.
	      if (menuSQLService.selectById(id) != null ) {
			menuSQLService.delete(id);
	      }
	}

}
