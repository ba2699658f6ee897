/*
 * Maps 1, 2 and 3 to title strings; 0 and every other value give condition_00.
 */
package altefen.help;

import altefen.activity.R;

public class ConditionTitleHelp {

	public static int getString(int id) {
		int sr;
		switch(id){
		case 1:
			sr = R.string.condition_title1;
			break;
		case 2:
			sr = R.string.condition_title2;
			break;
		case 3:
			sr = R.string.condition_title3;
			break;
		default:
			sr = R.string.condition_00;
			break;
		}
		return sr;
	}

}
