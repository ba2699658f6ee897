/*
 * Holds a one-time flag under "isGuide": it reads true until guideOk saves false.
 */
package altefen.help;

import altefen.sql.SetupData;

public class IsGuideHelp {

	public static boolean isGuide(SetupData setupData){
		return setupData.readBoolean("isGuide", true);
	}
	
	public static void guideOk(SetupData setupData){
		setupData.saveboolean("isGuide", false);
	}
}
