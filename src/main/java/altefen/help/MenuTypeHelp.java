/*
 * Maps a menu type number to a display string, a drawable and an int, using one switch per kind.
 * getStrings resolves the string ids for types 0 to 13 through a Context. Strings and drawables
 * have cases 0 to 13 and send anything else to menu_type_15. getTextColor has an explicit case 14
 * that returns the same value as its default.
 */
package altefen.help;

import android.content.Context;

import altefen.activity.R;

public class MenuTypeHelp {

	/**
	 * Fills 14 entries for types 0 to 13, so the menu_type_15 default string is never used here.
	 */
	public static String[] getStrings(Context context){
		String[] strs = new String[14];
		for(int i =0;i < strs.length;i++){
			int id = getString(i);
			String text = context.getString(id);
			strs[i] = text;
		}
		return strs;
	}
	
	/**
	 * Resource names are one-based: type i maps to menu_type_(i+1), so type 0 gives menu_type_1.
	 */
	public static int getString(int i){
		int id;
		switch(i){
		case 0:
			id = R.string.menu_type_1;
			break;
		case 1:
			id = R.string.menu_type_2;
			break;
		case 2:
			id = R.string.menu_type_3;
			break;
		case 3:
			id = R.string.menu_type_4;
			break;
		case 4:
			id = R.string.menu_type_5;
			break;
		case 5:
			id = R.string.menu_type_6;
			break;
		case 6:
			id = R.string.menu_type_7;
			break;
		case 7:
			id = R.string.menu_type_8;
			break;
		case 8:
			id = R.string.menu_type_9;
			break;
		case 9:
			id = R.string.menu_type_10;
			break;
		case 10:
			id = R.string.menu_type_11;
			break;
		case 11:
			id = R.string.menu_type_12;
			break;
		case 12:
			id = R.string.menu_type_13;
			break;
		case 13:
			id = R.string.menu_type_14;
			break;
		default:
			id = R.string.menu_type_15;
			break;
		}
		return id;
	}
	
	/**
	 * Uses the same one-based naming; any type outside 0 to 13 gets menu_type_15.
	 */
	public static int getImageView(int type){
		int id;
		switch(type){
		case 0:
			id = R.drawable.menu_type_1;
			break;
		case 1:
			id = R.drawable.menu_type_2;
			break;
		case 2:
			id = R.drawable.menu_type_3;
			break;
		case 3:
			id = R.drawable.menu_type_4;
			break;
		case 4:
			id = R.drawable.menu_type_5;
			break;
		case 5:
			id = R.drawable.menu_type_6;
			break;
		case 6:
			id = R.drawable.menu_type_7;
			break;
		case 7:
			id = R.drawable.menu_type_8;
			break;
		case 8:
			id = R.drawable.menu_type_9;
			break;
		case 9:
			id = R.drawable.menu_type_10;
			break;
		case 10:
			id = R.drawable.menu_type_11;
			break;
		case 11:
			id = R.drawable.menu_type_12;
			break;
		case 12:
			id = R.drawable.menu_type_13;
			break;
		case 13:
			id = R.drawable.menu_type_14;
			break;
		default:
			id = R.drawable.menu_type_15;
			break;
		}
		return id;
	}
	/**
	 * Types 2 and 7 share one value, and type 14 shares its value with the default.
	 */
	public static int getTextColor(int type){
		int color;
		switch(type){
		case 0:
			color = -11750217;
			break;
		case 1:
			color = -1747819;
			break;
		case 2:
			color = -33280;
			break;
		case 3:
			color = -10962271;
			break;
		case 4:
			color = -10439863;
			break;
		case 5:
			color = -11295265;
			break;
		case 6:
			color = -1748330;
			break;
		case 7:
			color = -33280;
			break;
		case 8:
			color = -1331116;
			break;
		case 9:
			color = -1477059;
			break;
		case 10:
			color = -6696164;
			break;
		case 11:
			color = -10656312;
			break;
		case 12:
			color = -11620892;
			break;
		case 13:
			color = -114624;
			break;
		case 14:
			color = -16751427;
			break;
		default:
			color = -16751427;
			break;
		}
		return color;
	}
}
