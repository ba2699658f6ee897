/*
 * Puts a MenuSelectView into download or export mode once, at construction, from the static
 * workType.
 */
package altefen.service;

import android.content.Context;

import altefen.activity.view.MenuSelectView;

public class MenuSelectService {
	private MenuSelectView view;
	private Context context;

	public  MenuSelectService(Context context,MenuSelectView view) {
		super();
		this.context = context;
		this.view = view;
		initType();
	}
	/**
	 * Any workType other than 0 or 1 leaves the view unchanged.
	 */
	private void initType() {
		switch(MenuSelectView.workType ){ //0: download, 1: export
		case 0:{  //下载模式
			view.toDowmloadMode();
			break;
		}
		case 1:{  // export mode
			view.toExport();
			break;
		}
		}
	}

	

}
