/*
 * Counts both null and "" as empty; whitespace-only text is not empty.
 */
package altefen.help;

public class IsNull {
	
	public static boolean isNull(String s){
		if (s == null || s.equals("")){
			return true;
		}
		return false;
	}

}
