/*
 * Returns the fixed model string "md".
 */
package altefen.help;

public class ModelHelp {
	public static String getModel(){
		return "md";
	}

}
