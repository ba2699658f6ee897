/*
 * Reads and writes single settings in the private SharedPreferences file "setup"; every
 * getSetupData call makes a new wrapper over that same file, so all instances see the same values.
 */
package altefen.sql;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, kept in SharedPreferences. read(key) gives "" when the key is
 * absent, so callers can split it without a null check.
 */
public class SetupData {
	private static final String FILE = "setup";
	private SharedPreferences sp;

	private SetupData(Context context) {
		sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static SetupData getSetupData(Context context) {
		return new SetupData(context);
	}

	public String read(String key) {
		return read(key, "");
	}

	public String read(String key, String def) {
		return sp.getString(key, def);
	}

	public void save(String key, String value) {
		// commit() writes synchronously before returning, so a read straight after sees the new
		// value; its boolean result is ignored.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * A key stored earlier under another type makes getInt throw ClassCastException instead of
	 * returning def.
	 */
	public int readInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean readBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void saveboolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
