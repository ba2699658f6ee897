/*
 * Maps a condition number from 0 to 3 to a drawable, a string resource or a fixed int, and every
 * other number falls to a default. getStrs resolves the four string ids through a Context into
 * display text. The int table and the string table both send unknown numbers to the same entry as
 * 0.
 */
package altefen.help;

import android.content.Context;

import altefen.activity.R;

public class ConditionHelp {

	public static int getImage(int index){
		int id;
		switch(index){
		case 0:
			id = R.drawable.condition_0;
			break;
		case 1:
			id = R.drawable.condition_1;
			break;
		case 2:
			id = R.drawable.condition_2;
			break;
		case 3:
			id = R.drawable.condition_3;
			break;
		default:
			id = R.drawable.bg_null;
			break;
		}
		return id;
	}

	/**
	 * Matches getImage except that case 0 returns a different drawable.
	 */
	public static int getImage1(int index){
		int id;
		switch(index){
		case 0:
			id = R.drawable.condition_00;
			break;
		case 1:
			id = R.drawable.condition_1;
			break;
		case 2:
			id = R.drawable.condition_2;
			break;
		case 3:
			id = R.drawable.condition_3;
			break;
		default:
			id = R.drawable.bg_null;
			break;
		}
		return id;
	}
	
	/**
	 * Always returns four entries, where entry i is the text of getString(i).
	 */
	public static String[] getStrs(Context context){
		String[] strs = new String[4];
		for(int i = 0;i < strs.length; i++){
			int id = getString(i);
			String str = context.getString(id);
			strs[i] = str;
		}
		return strs;
	}
	
	/**
	 * Any id outside 0 to 3 falls back to the same string as 0.
	 */
	public static int getString(int id){
		int sr;
		switch(id){
		case 0:
			sr = R.string.condition_0;
			break;
		case 1:
			sr = R.string.condition_1;
			break;
		case 2:
			sr = R.string.condition_2;
			break;
		case 3:
			sr = R.string.condition_3;
			break;
		default:
			sr = R.string.condition_0;
			break;
		}
		return sr;
	}
	
	/**
	 * Unknown ids return the same value as id 0.
	 */
	public static int getColor(int id){
		int color;
		switch(id){
		case 0:
			color = -7500403;
			break;
		case 1:
			color = -3334346;
			break;
		case 2:
			color = -13408084;
			break;
		case 3:
			color = -12474020;
			break;
		default:
			color = -7500403;
			break;
		}
		return color;
	}
}
