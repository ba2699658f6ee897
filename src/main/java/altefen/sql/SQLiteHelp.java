/*
 * Opens the app's SQLite database and owns its schema: on first creation it runs the menu, data
 * and user table statements, and on any version change it drops all three tables and recreates
 * them empty, whatever the old and new versions are.
 */
package altefen.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelp extends SQLiteOpenHelper {

	public SQLiteHelp(Context context) {
		// Raising this version number sends existing databases through onUpgrade, which loses
		// every stored row.
		super(context, "locationSwitch4", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		create(db);
	}
	private void create(SQLiteDatabase db){
		db.execSQL(MenuSqlHelp.getTable());
		db.execSQL(DataSqlHelp.getTable());
		db.execSQL(UserSqlHelp.getTable());
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql1="DROP TABLE IF EXISTS "+"menu";
		String sql2="DROP TABLE IF EXISTS "+"data";
		String sql3="DROP TABLE IF EXISTS "+"user";

		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);

		create(db);
	}

}
