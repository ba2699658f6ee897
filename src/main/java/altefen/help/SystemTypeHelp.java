/*
 * Maps a type index from 0 to 13 to a menu string id, a cooker drawable id and a text color int,
 * where type n picks the entry numbered n plus one, as in SystemButtonTypeHelp. Unlike that class,
 * out-of-range types fall back to placeholder resources or to 0 rather than to a fifteenth entry.
 */
package altefen.help;

import altefen.activity.R;

public class SystemTypeHelp {
	/**
	 * Types 0 to 13 give sys_menu_1 to sys_menu_14; any other value, such as 14, gives null1 from
	 * the default branch.
	 */
	public static int getString(int type) {
		int res=0;
		switch (type) {
		case 0:
			res=R.string.sys_menu_1;
			break;
		case 1:
			res=R.string.sys_menu_2;
			break;
		case 2:
			res=R.string.sys_menu_3;
			break;
		case 3:
			res=R.string.sys_menu_4;
			break;
		case 4:
			res=R.string.sys_menu_5;
			break;
		case 5:
			res=R.string.sys_menu_6;
			break;
		case 6:
			res=R.string.sys_menu_7;
			break;
		case 7:
			res=R.string.sys_menu_8;
			break;
		case 8:
			res=R.string.sys_menu_9;
			break;
		case 9:
			res=R.string.sys_menu_10;
			break;
		case 10:
			res=R.string.sys_menu_11;
			break;
		case 11:
			res=R.string.sys_menu_12;
			break;
		case 12:
			res=R.string.sys_menu_13;
			break;
		case 13:
			res=R.string.sys_menu_14;
			break;
		default:
			res=R.string.null1;
			break;
		}
		return res;
	}
	/**
	 * The initial value and the default branch both set bg_null, so an unmatched type such as -1
	 * returns it either way.
	 */
	public static int getImage(int type) {
		int res=R.drawable.bg_null;
		switch (type) {
		case 0:
			res=R.drawable.sys_menu_cooker_1;
			break;
		case 1:
			res=R.drawable.sys_menu_cooker_2;
			break;
		case 2:
			res=R.drawable.sys_menu_cooker_3;
			break;
		case 3:
			res=R.drawable.sys_menu_cooker_4;
			break;
		case 4:
			res=R.drawable.sys_menu_cooker_5;
			break;
		case 5:
			res=R.drawable.sys_menu_cooker_6;
			break;
		case 6:
			res=R.drawable.sys_menu_cooker_7;
			break;
		case 7:
			res=R.drawable.sys_menu_cooker_8;
			break;
		case 8:
			res=R.drawable.sys_menu_cooker_9;
			break;
		case 9:
			res=R.drawable.sys_menu_cooker_10;
			break;
		case 10:
			res=R.drawable.sys_menu_cooker_11;
			break;
		case 11:
			res=R.drawable.sys_menu_cooker_12;
			break;
		case 12:
			res=R.drawable.sys_menu_cooker_13;
			break;
		case 13:
			res=R.drawable.sys_menu_cooker_14;
			break;
		default:
			res=R.drawable.bg_null;
			break;
		}
		return res;
	}
	/**
	 * Returns the literal int for the type unchanged; a type outside 0 to 13 leaves res at 0.
	 */
	public static int getTextColor(int type) {
		int res=0;
		switch (type) {
		case 0:
			res=-11753290;
			break;
		case 1:
			res=-10439862;
			break;
		case 2:
			res=-5154910;
			break;
		case 3:
			res=-1464771;
			break;
		case 4:
			res=-11360801;
			break;
		case 5:
			res=-1477059;
			break;
		case 6:
			res=-10962272;
			break;
		case 7:
			res=-10525496;
			break;
		case 8:
			res=-1747819;
			break;
		case 9:
			res=-33280;
			break;
		case 10:
			res=-6696165;
			break;
		case 11:
			res=-6266156;
			break;
		case 12:
			res=-17920;
			break;
		case 13:
			res=-3127738;
			break;
		default:
			break;
		}
		return res;
	}
}
