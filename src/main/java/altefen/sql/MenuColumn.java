/*
 * Column-name constants for the SQLite table named menu, used by MenuSQLService in where clauses
 * and as keys when converting between rows and MenuBin objects.
 */
package altefen.sql;

/**
 * MenuBin表列名常量
 *
 */
public interface MenuColumn {
    String Table_Name = "menu";
    String Id = "id";
    String Number = "number";
    String Name = "name";
    String Image = "image";
    String Pressure = "pressure";
    String Temp = "temp";
    String Time = "time";
    String Type = "type";
    String Help = "help";
    String KW = "kw";
    String Model = "model";
    String IsUpload = "IsUpload";
    String OnlyId = "OnlyId";
    String Language = "Language";
}
