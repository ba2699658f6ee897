/*
 * Parses strings made only of digits and returns 0 for null, the empty string, or anything
 * containing another character, including a sign.
 */
package altefen.help;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Str2Int {

	public static Integer str2Int(String key){
		Integer m = 0;
		if (key == null || key.equals("") || !isNumeric(key)){
			return m;
		}
		m = Integer.parseInt(key);
		return m;
	}
	
	private static boolean isNumeric(String str){ 
	     // "\d*" also matches "", but str2Int has already returned 0 for that case.
	     Pattern pattern = Pattern.compile("\\d*"); 
	     Matcher isNum = pattern.matcher(str);
	     
	     if( !isNum.matches() ){
	         return false; 
	     } 
	     return true; 
	} 
}
