/*
 * Sorts menu entries into 14 lists indexed by their type.
 */
package altefen.help;

import altefen.bin.MenuBin;

import java.util.ArrayList;
import java.util.List;

public class MenuSelectHelp {

	/**
	 * Shared across calls. Each call clears and refills the same lists, so a list returned earlier
	 * changes as well.
	 */
	private static List<List<MenuBin>> bins;

	public static List<List<MenuBin>> getDiyList(List<MenuBin> list) {
		initAllList();
		for (MenuBin mb : list) {
			int type = mb.getType();
			// Types 14 and above are dropped; an entry of type 3 lands in list 3.
			if (type < bins.size()) {
				bins.get(type).add(mb);
			}
		}

		return bins;
	}

	private static void initAllList() {
		if (bins == null) {
			bins = new ArrayList<List<MenuBin>>();
			for (int i=0;i<14;i++){
				List<MenuBin> list = new ArrayList<MenuBin>();
				bins.add(list);
			}
		}else{
			for(List<MenuBin> list : bins){
				list.clear();
			}
		}
	}

}
