/*
 * Maps a menu type index to one of five parallel sets of Android resource ids: button backgrounds,
 * single backgrounds, images, cooker images and strings. Each method is a switch over 0 to 13 that
 * picks the resource whose suffix is type plus one, so type 0 yields the _1 resource and type 13
 * the _14 one. Any other value, including negative numbers, keeps the _15 resource assigned before
 * the switch. A caller that passes the same type to several of these methods gets matching entries
 * from each set, because every method follows the same index scheme.
 */
package altefen.help;

import altefen.activity.R;

public class SystemButtonTypeHelp {
	/**
	 * The result starts as the _15 button background, so an unmatched type returns it. For
	 * example, type 4 returns sys_menu_bg_btn5, while type 14 or -1 falls to the default branch
	 * and returns sys_menu_bg_btn15.
	 */
	public static int getBg(int type) {
		int res=R.drawable.sys_menu_bg_btn15;
		switch (type) {
		case 0:
			res=R.drawable.sys_menu_bg_btn1;
			break;
		case 1:
			res=R.drawable.sys_menu_bg_btn2;
			break;
		case 2:
			res=R.drawable.sys_menu_bg_btn3;
			break;
		case 3:
			res=R.drawable.sys_menu_bg_btn4;
			break;
		case 4:
			res=R.drawable.sys_menu_bg_btn5;
			break;
		case 5:
			res=R.drawable.sys_menu_bg_btn6;
			break;
		case 6:
			res=R.drawable.sys_menu_bg_btn7;
			break;
		case 7:
			res=R.drawable.sys_menu_bg_btn8;
			break;
		case 8:
			res=R.drawable.sys_menu_bg_btn9;
			break;
		case 9:
			res=R.drawable.sys_menu_bg_btn10;
			break;
		case 10:
			res=R.drawable.sys_menu_bg_btn11;
			break;
		case 11:
			res=R.drawable.sys_menu_bg_btn12;
			break;
		case 12:
			res=R.drawable.sys_menu_bg_btn13;
			break;
		case 13:
			res=R.drawable.sys_menu_bg_btn14;
			break;
		default:
			break;
		}
		return res;
	}
	/**
	 * Follows the same scheme as getBg over the sys_menu_bg_ drawables: type 9 gives
	 * sys_menu_bg_10, and anything outside 0 to 13 gives sys_menu_bg_15.
	 */
	public static int getBgSingle(int type) {
		int res=R.drawable.sys_menu_bg_15;
		switch (type) {
		case 0:
			res=R.drawable.sys_menu_bg_1;
			break;
		case 1:
			res=R.drawable.sys_menu_bg_2;
			break;
		case 2:
			res=R.drawable.sys_menu_bg_3;
			break;
		case 3:
			res=R.drawable.sys_menu_bg_4;
			break;
		case 4:
			res=R.drawable.sys_menu_bg_5;
			break;
		case 5:
			res=R.drawable.sys_menu_bg_6;
			break;
		case 6:
			res=R.drawable.sys_menu_bg_7;
			break;
		case 7:
			res=R.drawable.sys_menu_bg_8;
			break;
		case 8:
			res=R.drawable.sys_menu_bg_9;
			break;
		case 9:
			res=R.drawable.sys_menu_bg_10;
			break;
		case 10:
			res=R.drawable.sys_menu_bg_11;
			break;
		case 11:
			res=R.drawable.sys_menu_bg_12;
			break;
		case 12:
			res=R.drawable.sys_menu_bg_13;
			break;
		case 13:
			res=R.drawable.sys_menu_bg_14;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Returns the sys_menu_ drawable for type plus one, or sys_menu_15 when type is outside 0 to
	 * 13.
	 */
	public static int getImage(int type) {
		int res=R.drawable.sys_menu_15;
		switch (type) {
		case 0:
			res=R.drawable.sys_menu_1;
			break;
		case 1:
			res=R.drawable.sys_menu_2;
			break;
		case 2:
			res=R.drawable.sys_menu_3;
			break;
		case 3:
			res=R.drawable.sys_menu_4;
			break;
		case 4:
			res=R.drawable.sys_menu_5;
			break;
		case 5:
			res=R.drawable.sys_menu_6;
			break;
		case 6:
			res=R.drawable.sys_menu_7;
			break;
		case 7:
			res=R.drawable.sys_menu_8;
			break;
		case 8:
			res=R.drawable.sys_menu_9;
			break;
		case 9:
			res=R.drawable.sys_menu_10;
			break;
		case 10:
			res=R.drawable.sys_menu_11;
			break;
		case 11:
			res=R.drawable.sys_menu_12;
			break;
		case 12:
			res=R.drawable.sys_menu_13;
			break;
		case 13:
			res=R.drawable.sys_menu_14;
			break;
		default:
			break;
		}
		return res;
	}
	/**
	 * Cooker variant of getImage: type 0 gives sys_menu_cooker_1 and out-of-range types give
	 * sys_menu_cooker_15. SystemTypeHelp.getImage uses the same fourteen drawables but a different
	 * fallback.
	 */
	public static int getImageCook(int type) {
		int res=R.drawable.sys_menu_cooker_15;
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
			break;
		}
		return res;
	}
	/**
	 * Returns the string id for the type, with sys_menu_15 as the fallback.
	 * SystemTypeHelp.getString returns the same ids for 0 to 13 but null1 otherwise.
	 */
	public static int getString(int type) {
		int res=R.string.sys_menu_15;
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
			break;
		}
		return res;
	}
}
