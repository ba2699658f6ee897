/*
 * Builds the CREATE TABLE statement for the menu table, which SQLiteHelp runs when the database is
 * first created and again after every upgrade; id autoincrements and every other column is plain
 * integer or text.
 */
package altefen.sql;

public class MenuSqlHelp {
    public static String getTable(){
        String sql="create table menu(" +
                "id integer primary key autoincrement, " +
                "number integer," +
                "name Text," +
                "image Text," +
                "model Text,"+
                "pressure integer,"+
                "temp integer,"+
                "time integer,"+
                "kw integer,"+
                "IsUpload integer,"+
                "OnlyId Text,"+
                "help Text,"+
                "type integer,"+
                "Language integer) "+

                "";
        return sql;
    }
}
