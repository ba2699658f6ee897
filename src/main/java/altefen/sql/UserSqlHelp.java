/*
 * Builds the user table's CREATE statement from the UserColumn names, so the schema and the
 * queries spell every column the same way.
 */
package altefen.sql;

public class UserSqlHelp {
	public static String getTable(){
		String sql="create table "+UserColumn.Table_Name+"(" +
				""+UserColumn.Id+" integer primary key autoincrement, " +
				""+UserColumn.Name+" text,"+
				""+UserColumn.Password+" text,"+
				""+UserColumn.Email+" text) "+
				"";
		return sql;
	}
}
