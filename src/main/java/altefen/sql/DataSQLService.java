/*
 * Reads and writes rows of the data table. Each row becomes a DataBin through cursor2bin, and each
 * DataBin becomes column values through bin2ContentValues. Every public method opens its own
 * database from the shared SQLiteHelp, runs one query or one batch, and closes the database before
 * returning, so no connection is kept between calls. Batch inserts, updates and deletes run inside
 * a single transaction, so the whole list commits together. Every query selects all columns, which
 * cursor2bin then looks up by name.
 */
package altefen.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.help.MyBoolean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据存储业务类
 * 用于操作data表,包含数据的增删改查
 *
 */
public class DataSQLService {

    /**
     * SQLite工具类
     */
    private SQLiteHelp sqLite;

    /**
     * 构造方法
     *
     */
    public DataSQLService(Context mContext) {
        // The helper is created once per service instance; each method asks it for a fresh
        // readable or writable database.
        sqLite = new SQLiteHelp(mContext);
    }

    /**
     * 查询所有数据
     *
     * @return 返回list集合
     */
    public List<DataBin> select() {
        // Both handles are declared outside the try so the finally block can close whatever was
        // opened before a failure.
        SQLiteDatabase mSqLiteDatabase = null;
        Cursor mCursor = null;
        List<DataBin> list = new ArrayList<DataBin>();
        try {
            mSqLiteDatabase = sqLite.getReadableDatabase();
            // The all-null arguments select every column of every row, with no filter and no
            // ordering.
            mCursor = mSqLiteDatabase.query(DataColumn.Table_Name, null, null, null, null, null, null);
            while (mCursor.moveToNext()) {
                DataBin mBin = cursor2bin(mCursor);
                list.add(mBin);
            }
        } catch (Exception mE) {
            // 查询失败时返回已读取的数据
        } finally {
            //释放资源
            if (mSqLiteDatabase != null) {
                //关闭数据库
                mSqLiteDatabase.close();
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * 根据主键查询数据
     *
     * @param id 主键
     * @return 返回DataBin对象
     */
    public DataBin selectById(int id) {
        DataBin mBin = null;
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        // The id is bound as a string argument. Only the first matching row is read, and the
        // method returns null when no row has that id.
        Cursor mCursor = mSqLiteDatabase.query(DataColumn.Table_Name, null,
                DataColumn.Id + "=?", new String[]{"" + id}, null, null, null);
        if (mCursor.moveToNext()) {
            mBin = cursor2bin(mCursor);
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return mBin;
    }

    /**
     * Returns the first row matching both menuId and number, or null when none matches; any
     * further matches are ignored.
     */
    public DataBin selectByMenuIdAndNumber(int menuId, int number) {
        DataBin mBin = null;
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(DataColumn.Table_Name, null,
                DataColumn.MenuId + "=? and " + DataColumn.Number + "=?", new String[]{"" + menuId, "" + number}, null, null, null);
        if (mCursor.moveToNext()) {
            mBin = cursor2bin(mCursor);
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return mBin;
    }

    /**
     * Collects every data row whose menuId equals the given id, in table order; the list is empty
     * when none match.
     */
    public List<DataBin> selectByMenuId(int id) {
        List<DataBin> list = new ArrayList<DataBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(DataColumn.Table_Name, null,
                DataColumn.MenuId + "=?", new String[]{"" + id}, null, null, null);
        while (mCursor.moveToNext()) {
            DataBin mBin = cursor2bin(mCursor);
            list.add(mBin);
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return list;
    }

    /**
     * Collects every data row with the given type code; the list is empty when none match.
     */
    public List<DataBin> selectByType(int type) {
        List<DataBin> list = new ArrayList<DataBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(DataColumn.Table_Name, null,
                DataColumn.Type + "=?", new String[]{"" + type}, null, null, null);
        while (mCursor.moveToNext()) {
            DataBin mBin = cursor2bin(mCursor);
            list.add(mBin);
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return list;
    }

    /**
     * 添加数据
     *
     * @param mBin 不能为空
     */
    public int insert(DataBin mBin) {
        // Returns the id SQLite assigned to the new row, read back before the transaction ends.
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        /*
         事务处理
         true：提交
         false：回滚
          */
        mSqLiteDatabase.beginTransaction();  //手动设置开始事务
        mSqLiteDatabase.insert(DataColumn.Table_Name, null, bin2ContentValues(mBin));
        // last_insert_rowid() reports the rowid of the latest insert on this connection. Since id
        // is declared as the integer primary key, that rowid is the new row's id. Reading it
        // inside the still-open transaction keeps it on the connection that did the insert.
        String sql = "SELECT last_insert_rowid() id;";
        Cursor mCursor = mSqLiteDatabase.rawQuery(sql, null);
        mCursor.moveToNext();
        int i = mCursor.getInt(0);
        mCursor.close();
        //事务提交
        //这几行代码顺序确定
        mSqLiteDatabase.setTransactionSuccessful();
        // endTransaction commits only because the transaction was marked successful just above;
        // without that mark the insert would be rolled back.
        mSqLiteDatabase.endTransaction();
        //关闭数据库
        mSqLiteDatabase.close();
        return i;
    }

    /**
     * 添加数据集合
     *
     * @param list 不能为空
     */
    public void insert(List<DataBin> list) {
        // A null list is ignored without opening the database. An empty list opens the database
        // and commits an empty transaction.
        if (list != null) {
            SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
			/*
			 事务处理
			  true：提交
			  false：回滚
			 */
            mSqLiteDatabase.beginTransaction();  //手动设置开始事务
            // Every bin is inserted in the same transaction, so the rows commit together at
            // endTransaction; the generated ids are not returned to the caller.
            for (DataBin mBin : list) {
                mSqLiteDatabase.insert(DataColumn.Table_Name, null,
                        bin2ContentValues(mBin));
            }
            //事务提交
            //这几行代码顺序确定
            mSqLiteDatabase.setTransactionSuccessful();
            mSqLiteDatabase.endTransaction();
            //关闭数据库
            mSqLiteDatabase.close();
        }

    }

    /**
     * 删除数据
     *
     * @param id 主键
     */
    public void delete(Integer id) {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        String whereClause = DataColumn.Id + " =? ";
        // id must be non-null, because toString is called on it directly.
        String[] str = new String[]{id.toString()};
        mSqLiteDatabase.delete(DataColumn.Table_Name, whereClause, str);
        mSqLiteDatabase.close();
    }

    /**
     * 根据菜单id删除数据
     *
     * @param menuid 菜单id
     */
    public void deletebymenuid(Integer menuid) {
        // Removes every data row that belongs to the given menu id, not just one row. menuid must
        // be non-null because toString is called on it.
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        String whereClause = DataColumn.MenuId + " =? ";
        String[] str = new String[]{menuid.toString()};
        mSqLiteDatabase.delete(DataColumn.Table_Name, whereClause, str);
        mSqLiteDatabase.close();
    }

    /**
     * 删除数据
     *
     * @param list 集合不能为空
     */
    public void delete(List<MenuBin> list) {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        mSqLiteDatabase.beginTransaction();  //手动设置开始事务
        // For each menu, deletes all data rows whose menuId equals that menu's id, with all
        // deletions sharing one transaction. Example: menus with ids 3 and 7 remove every data row
        // with menuId 3 or 7.
        for (int i = 0; i < list.size(); i++) {
            MenuBin mBin = list.get(i);
            String whereClause = DataColumn.MenuId + " =? ";
            String[] str = new String[]{"" + mBin.getId()};
            mSqLiteDatabase.delete(DataColumn.Table_Name, whereClause, str);
        }
        //事务提交
        //这几行代码顺序确定
        mSqLiteDatabase.setTransactionSuccessful();
        mSqLiteDatabase.endTransaction();
        //关闭数据库
        mSqLiteDatabase.close();
    }

    /**
     * 删除表所有信息
     */
    public void delete() {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        // A null where clause and null arguments delete every row, while the table itself remains.
        mSqLiteDatabase.delete(DataColumn.Table_Name, null, null);
        mSqLiteDatabase.close();
    }

    /**
     * 数据的更新
     *
     * @param mBin 不能为空
     */
    public void update(DataBin mBin) {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        Integer id = mBin.getId();
        // The values omit the id column, so the row keeps its id and only the other columns are
        // overwritten.
        ContentValues mContentValues = bin2ContentValues(mBin);
        String[] str = new String[]{id.toString()};
        mSqLiteDatabase.update(DataColumn.Table_Name, mContentValues, DataColumn.Id + "=?", str);
        mSqLiteDatabase.close();
    }

    /**
     * 数据的更新
     *
     * @param list 集合不能为空
     */
    public void update(List<DataBin> list) {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        mSqLiteDatabase.beginTransaction();  //手动设置开始事务
        // Each bin updates the row whose id matches its own, and a bin with no matching row
        // changes nothing. A null id throws at toString.
        for (DataBin mBin : list) {
            Integer id = mBin.getId();
            ContentValues mContentValues = bin2ContentValues(mBin);
            String[] str = new String[]{id.toString()};
            mSqLiteDatabase.update(DataColumn.Table_Name, mContentValues, DataColumn.Id + "=?", str);
        }
        //事务提交
        //这几行代码顺序确定
        mSqLiteDatabase.setTransactionSuccessful();
        mSqLiteDatabase.endTransaction();
        //关闭数据库
        mSqLiteDatabase.close();
    }

    /**
     * 类实体 绑定到 ContentValues
     *
     * @param mBin DataBin
     * @return ContentValues
     */
    public ContentValues bin2ContentValues(DataBin mBin) {
        // Id is left out, so SQLite assigns it on insert and update never changes it. Pre and
        // Enable are read back through MyBoolean.int2boolean in cursor2bin and are declared as
        // integer columns.
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(DataColumn.MenuId, mBin.getMenuId());
        mContentValues.put(DataColumn.Number, mBin.getNumber());
        mContentValues.put(DataColumn.Time, mBin.getTime());
        mContentValues.put(DataColumn.Temp, mBin.getTemp());
        mContentValues.put(DataColumn.Type, mBin.getType());
        mContentValues.put(DataColumn.Pre, mBin.getPre());
        mContentValues.put(DataColumn.Enable, mBin.isEnable());
        mContentValues.put(DataColumn.Help, mBin.getHelp());
        mContentValues.put(DataColumn.Condition, mBin.getCondition());
        mContentValues.put(DataColumn.ConditionsResults, mBin.getConditionsResults());
        mContentValues.put(DataColumn.Msg, mBin.getMsg());
        return mContentValues;
    }

    /**
     * 查询结果 绑定到 DataBin
     *
     * @param mCursor cursor
     * @return DataBin
     */
    public DataBin cursor2bin(Cursor mCursor) {
        DataBin mBin = new DataBin();
        // Columns are found by name with getColumnIndex, so their order in the table does not
        // matter. Each name must be present in the cursor, which holds because every query here
        // selects all columns.
        mBin.setId(mCursor.getInt(mCursor.getColumnIndex(DataColumn.Id)));
        mBin.setMenuId(mCursor.getInt(mCursor.getColumnIndex(DataColumn.MenuId)));
        mBin.setNumber(mCursor.getInt(mCursor.getColumnIndex(DataColumn.Number)));
        mBin.setTime(mCursor.getInt(mCursor.getColumnIndex(DataColumn.Time)));
        mBin.setTemp(mCursor.getInt(mCursor.getColumnIndex(DataColumn.Temp)));
        mBin.setType(mCursor.getInt(mCursor.getColumnIndex(DataColumn.Type)));
        mBin.setPre(MyBoolean.int2boolean(mCursor.getInt(mCursor.getColumnIndex(DataColumn.Pre))));
        mBin.setEnable(MyBoolean.int2boolean(mCursor.getInt(mCursor.getColumnIndex(DataColumn.Enable))));
        mBin.setHelp(mCursor.getString(mCursor.getColumnIndex(DataColumn.Help)));
        mBin.setCondition(mCursor.getInt(mCursor.getColumnIndex(DataColumn.Condition)));
        mBin.setConditionsResults(mCursor.getInt(mCursor.getColumnIndex(DataColumn.ConditionsResults)));
        mBin.setMsg(mCursor.getString(mCursor.getColumnIndex(DataColumn.Msg)));
        return mBin;
    }
}
