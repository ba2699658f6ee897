/*
 * Table and column names shared by the user table's schema and every user query.
 */
package altefen.sql;

public interface UserColumn {
	String Table_Name="user";

	String Id="id";
	String Name="name";
	String Password="password";

	String Email="email";

}
