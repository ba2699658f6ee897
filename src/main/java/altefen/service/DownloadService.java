/*
 * Loads a menu's stage data by its id, attaches it to the menu, and passes it as a one-item list
 * to MenuService.download with the stored context.
 */
package altefen.service;

import android.content.Context;

import altefen.bin.DataBin;
import altefen.bin.MenuBin;

import java.util.ArrayList;
import java.util.List;

public class DownloadService {

	private MenuService menuService;
	private Context context;
	
 public DownloadService(Context context) {
	 this.context=context;
	this.menuService = new MenuService(context);
}
 public void download(MenuBin menuBin) {
		
	List<DataBin> dataBins= menuService.getDataBins(menuBin.getId());
	menuBin.setList(dataBins);
	List<MenuBin> ms =new ArrayList<MenuBin>();
	ms.add(menuBin);
	 menuService.download(ms,context);
	}
}
