/*
 * Keeps the user names as one string joined with "-" under the "allName" key of SetupData,
 * appending new names and skipping duplicates. Each public method first makes sure the static
 * setupData exists, because the private helpers read from it without checking.
 */
package altefen.help;

import android.content.Context;

import altefen.sql.SetupData;

public class SaveNameHelp {

	public static final String SEPARATOR = "-";
	private static SetupData setupData;
	
	public static boolean haveName(Context context){
		initSetupData(context);
		String[] strs = getStrs();
		// A stored value without a separator splits into one element and counts as no name; "-x"
		// splits into "" and "x", so it counts as having one.
		return strs.length > 1;
	}
	
	private static void initSetupData(Context context) {
		if (setupData == null) {
			setupData = SetupData.getSetupData(context);
		}
	}
	
	public static String[] getStrs(Context context){
		initSetupData(context);
		String[] strs = getStrs();
		return strs;
	}

	/**
	 * 保存用户名称
	 * @param name
	 */
	public static void saveName(Context context, String name){
		initSetupData(context);
		String[] strs = getStrs();
		// A single element holds no saved name to compare against, so the name is appended
		// directly.
		if (strs.length == 1){
			addName(name);
			return;
		}
		// An exact, case-sensitive match means the name is already saved and nothing is written.
		for(String str:strs){
			if (str.equals(name)){
				return;
			}
		}
		addName(name);
	}

	/**
	 * 获得字符串数组
	 * @return
	 */
	private static String[] getStrs(){
		String names = setupData.read("allName");
		String[] strs = names.split(SEPARATOR);
		return strs;
	}
	
	/**
	 * 添加name记录
	 * @param name
	 */
	private static void addName(String name){
		// Appends after the separator, so "-a" becomes "-a-b".
		String newName = setupData.read("allName") + SEPARATOR + name;
		setupData.save("allName", newName);
	}
	
}
