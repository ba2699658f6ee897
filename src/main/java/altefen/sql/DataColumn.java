/*
 * Column-name constants for the SQLite table named data, shared by the table-creation SQL and by
 * DataSQLService for queries and value keys.
 */
package altefen.sql;

/**
 * DataBin表列名常量
 *
 */
public interface DataColumn {

    String Table_Name = "data";
    String Id = "id";
    String MenuId = "menuId";
    String Number = "number";
    String Time = "time";
    String Temp = "temp";
    String Type = "type";
    String Pre = "pre";
    String Enable = "enable";
    String Help = "help";
    String Msg = "msg";
    String Condition = "condition";
    String ConditionsResults = "conditionsResults";
}
