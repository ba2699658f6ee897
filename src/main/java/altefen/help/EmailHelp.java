/*
 * Checks whether a trimmed, non-null string has an email-address shape.
 */
package altefen.help;

import java.util.regex.Pattern;

public class EmailHelp {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
