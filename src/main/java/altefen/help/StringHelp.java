/*
 * Copies each menu entry's name into an array, in list order.
 */
package altefen.help;

import altefen.bin.MenuBin;

import java.util.List;

public class StringHelp {

	public static String[] getItems(List<MenuBin> menuBins){
		String[] strs = new String[menuBins.size()];
		for(int i = 0;i < strs.length; i++){
			strs[i] = menuBins.get(i).getName();
		}
		return strs;
	}
	
}
