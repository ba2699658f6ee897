/*
 * Configures a MenuOneTypeView either by recipe type or from the shared static list, and forwards
 * done and update to it.
 */
package altefen.service;

import android.content.Context;

import altefen.activity.view.MenuOneTypeView;
import altefen.bin.MenuBin;

import java.util.List;

public class MenuOneTypeService {
	private MenuOneTypeView view;
	
	//界面显示参数
	public static List<MenuBin> list;
	public MenuOneTypeService(MenuOneTypeView view,int type,Context context) {
		super();
		this.view = view;
		// Type -1 shows the static list, which must be filled before construction.
		if(type != -1)
		   view.setType(type);
		else {
		   
		   view.setBins(list);
		}
	}

	public void done() {
		view.done();
	}

	public void update() {
		view.update();
	}

}
