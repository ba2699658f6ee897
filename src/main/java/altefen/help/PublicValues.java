/*
 * Static slots shared across the app for the current menu, the menu list and the user; each stays
 * null until something assigns it.
 */
package altefen.help;

import altefen.bin.MenuBin;
import altefen.bin.UserBin;

import java.util.List;

public class PublicValues {
	public static MenuBin menu = null;
	public static List<MenuBin> listMenu = null;
	public static UserBin user = null;

	/**
	 * Public and not final, so any code can replace this default.
	 */
	public static String defaultCookerName = "EPMC 0125";

}
