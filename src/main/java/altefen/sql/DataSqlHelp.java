/*
 * Builds the CREATE TABLE statement for the data table from the DataColumn names. It only returns
 * the SQL text and runs nothing itself.
 */
package altefen.sql;

/**
 * 数据存储辅助类
 *
 */
public class DataSqlHelp {

    /**
     * 创建Data表
     *
     * @return 创建Data表的SQL语句
     */
    public static String getTable() {
        // id autoincrements as the integer primary key; help and msg are text, and every other
        // column is integer.
        String sql = "create table " + DataColumn.Table_Name + "("
                + DataColumn.Id + " integer primary key autoincrement, "
                + DataColumn.MenuId + " integer,"
                + DataColumn.Number + " integer,"
                + DataColumn.Time + " integer,"
                + DataColumn.Temp + " integer,"
                + DataColumn.Type + " integer,"
                + DataColumn.Pre + " integer,"
                + DataColumn.Condition + " integer,"
                + DataColumn.ConditionsResults + " integer,"
                + DataColumn.Help + " text,"
                + DataColumn.Msg + " text,"
                + DataColumn.Enable + " integer) ";
        return sql;
    }
}
