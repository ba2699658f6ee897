/*
 * Reads and writes rows of the user table through SQLiteHelp, converting between rows and UserBin
 * objects with cursor2bin and bin2ContentValues. Each public method opens its own database handle
 * and closes it before returning, so no connection is held between calls. Single-row lookups
 * return null when nothing matches, and batch insert and update wrap all their writes in one
 * transaction.
 */
package altefen.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import altefen.bin.UserBin;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来供程序通过SQLite方法连接的实现类
 */
public class UserSQLService {
	private SQLiteHelp sqLite;
	public UserSQLService(Context mContext){
		sqLite=new SQLiteHelp(mContext);
	}
	/**
	 * Returns every user row with no ordering applied; an empty table yields an empty list, never
	 * null.
	 */
	public List<UserBin> select(){
		List<UserBin> list=new ArrayList<UserBin>();
		SQLiteDatabase mSqLiteDatabase=sqLite.getReadableDatabase();

		Cursor mCursor=mSqLiteDatabase.query(UserColumn.Table_Name, null, null, null, null, null, null);
		while(mCursor.moveToNext()){
			list.add(cursor2bin(mCursor));
		}
		mSqLiteDatabase.close();
		mCursor.close();
		return list;
	}


	/**
	 * Looks up by primary key, passing the id as a string bind argument; null means no row has
	 * that id.
	 */
	public UserBin selectById(int id){
		UserBin bin=null;
		SQLiteDatabase mSqLiteDatabase=sqLite.getReadableDatabase();
		Cursor mCursor=mSqLiteDatabase.query(UserColumn.Table_Name, null, UserColumn.Id+"=?", new String[]{""+id}, null, null, null);
		if(mCursor.moveToNext()){
			bin=cursor2bin(mCursor);
		}
		mSqLiteDatabase.close();
		mCursor.close();
		return bin;
	}

	/**
	 * Returns the first row whose name equals lastName; because ""+lastName turns null into the
	 * text "null", a null argument matches a stored name of that text instead of throwing.
	 */
	public UserBin selectByName(String lastName){
		UserBin bin=null;
		SQLiteDatabase mSqLiteDatabase=sqLite.getReadableDatabase();
		String sql=UserColumn.Name +"=?";
		Cursor mCursor=mSqLiteDatabase.query(UserColumn.Table_Name, null, sql, new String[]{""+lastName}, null, null, null);
		if(mCursor.moveToNext()){
			bin=cursor2bin(mCursor);
		}
		mSqLiteDatabase.close();
		mCursor.close();
		return bin;
	}
	/**
	 * The schema does not make email unique, so when several rows match, the first row the cursor
	 * returns is used.
	 */
	public UserBin selectByEmail(String email){
		UserBin bin=null;
		SQLiteDatabase mSqLiteDatabase=sqLite.getReadableDatabase();
		String sql=UserColumn.Email +"=?";
		Cursor mCursor=mSqLiteDatabase.query(UserColumn.Table_Name, null, sql, new String[]{""+email}, null, null, null);
		if(mCursor.moveToNext()){
			bin=cursor2bin(mCursor);
		}
		mSqLiteDatabase.close();
		mCursor.close();
		return bin;
	}


	/**
	 * Inserts one user and returns its new id; the insert and the id query share one connection
	 * and transaction, so the id read belongs to this insert.
	 */
	public int insert(UserBin bin){
		SQLiteDatabase mSqLiteDatabase=sqLite.getWritableDatabase();
		mSqLiteDatabase.beginTransaction();
		mSqLiteDatabase.insert(UserColumn.Table_Name, null, bin2ContentValues(bin));
		// last_insert_rowid is tracked per connection; the word after it only names the result
		// column.
		String sql="SELECT last_insert_rowid() "+UserColumn.Id+";";
		Cursor mCursor=mSqLiteDatabase.rawQuery(sql, null);
		mCursor.moveToNext();
		int lastId=mCursor.getInt(0);
		mCursor.close();
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		mSqLiteDatabase.close();
		return lastId;
	}

	/**
	 * A null list is ignored; otherwise all rows commit once in a single transaction, and each row
	 * gets an id assigned by SQLite.
	 */
	public void insert(List<UserBin> list){
		if(list!=null){
			SQLiteDatabase mSqLiteDatabase=sqLite.getWritableDatabase();
			mSqLiteDatabase.beginTransaction();
			for(UserBin bin :list){
				mSqLiteDatabase.insert(UserColumn.Table_Name, null, bin2ContentValues(bin));
			}
			mSqLiteDatabase.setTransactionSuccessful();
			mSqLiteDatabase.endTransaction();
			mSqLiteDatabase.close();
		}
	}


	/**
	 * id must not be null, since toString is called on it to build the bind argument.
	 */
	public void delete(Integer id){
		SQLiteDatabase mSqLiteDatabase=sqLite.getWritableDatabase();
		mSqLiteDatabase.delete(UserColumn.Table_Name,UserColumn.Id+" =? " , new String[]{id.toString()});
		mSqLiteDatabase.close();
	}
	/**
	 * A null where clause makes SQLite delete every user row.
	 */
	public void delete(){
		SQLiteDatabase mSqLiteDatabase=sqLite.getWritableDatabase();
		mSqLiteDatabase.delete(UserColumn.Table_Name,null , null);
		mSqLiteDatabase.close();
	}




	/**
	 * Overwrites name, password and email of the row whose id matches bin's id; if no row matches,
	 * nothing changes.
	 */
	public void update(UserBin bin){
		SQLiteDatabase mSqLiteDatabase=sqLite.getWritableDatabase();
		Integer id=bin.getId();
		mSqLiteDatabase.update(UserColumn.Table_Name, bin2ContentValues(bin), UserColumn.Id+"=?",  new String[]{id.toString()});
		mSqLiteDatabase.close();
	}
	/**
	 * The list must not be null and no bin may have a null id; all updates commit together.
	 */
	public void update(List<UserBin> list) {
		SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
		mSqLiteDatabase.beginTransaction();
		for (UserBin bin : list) {
			Integer id = bin.getId();
			mSqLiteDatabase.update(UserColumn.Table_Name, bin2ContentValues(bin), UserColumn.Id + "=?", new String[]{id.toString()});
		}
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		mSqLiteDatabase.close();
	}




	/**
	 * Only name, password and email are put, so inserts let SQLite assign the id and updates never
	 * change it.
	 */
	public ContentValues bin2ContentValues(UserBin bin) {
		ContentValues mContentValues = new ContentValues();

		mContentValues.put(UserColumn.Name, bin.getName());
		mContentValues.put(UserColumn.Password, bin.getPassword());
		mContentValues.put(UserColumn.Email, bin.getEmail());
		return mContentValues;
	}




	/**
	 * Reads the current row by column name, so column order does not matter; the cursor must
	 * already be positioned on a row.
	 */
	public UserBin cursor2bin(Cursor mCursor){
		UserBin bin=new UserBin();

		bin.setId(mCursor.getInt(mCursor.getColumnIndex(UserColumn.Id)));
		bin.setName(mCursor.getString(mCursor.getColumnIndex(UserColumn.Name)));
		bin.setPassword(mCursor.getString(mCursor.getColumnIndex(UserColumn.Password)));
		bin.setEmail(mCursor.getString(mCursor.getColumnIndex(UserColumn.Email)));
		return bin;
	}









}
