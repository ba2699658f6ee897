/*
 * Reads and writes rows of the menu table. Rows become MenuBin objects through cursor2bin, and
 * MenuBin objects become column values through bin2ContentValues. Each method opens a database
 * from the SQLiteHelp it holds and closes it before returning, and batch writes run in one
 * transaction. Many queries filter rows after reading them: most keep rows whose Language equals
 * the static MenuShowActivity.language or is 0, while the AndLanguage variants keep only the two
 * codes passed in. IsUpload is queried as either exactly zero or one and above.
 */
package altefen.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import altefen.activity.MenuShowActivity;
import altefen.bin.MenuBin;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单业务类
 *
 */
public class MenuSQLService {

    /**
     * 辅助类
     */
    private SQLiteHelp sqLite;

    /**
     * 构造方法
     *
     */
    public MenuSQLService(Context mContext) {
        // The helper is created once here and reused; every method then opens and closes its own
        // database from it.
        sqLite = new SQLiteHelp(mContext);
        MenuShowActivity.getLanguage(mContext);
    }

    /**
     * 查询所有菜单
     *
     * @return 菜单集合
     */
    public List<MenuBin> select() {
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        // No filter is applied, so menus of every language are returned, unlike most of the
        // queries below.
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                null, null, null, null, null);
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            list.add(mBin);
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return list;
    }
    /**
     * Returns the first menu whose OnlyId equals the argument, or null when none matches; the
     * language is not checked.
     */
    public MenuBin selectByOnlyId(String OnlyId) {
        MenuBin mb=null;
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                MenuColumn.OnlyId + "=?", new String[]{OnlyId}, null, null, null);
        if(mCursor.moveToNext()){
            mb=cursor2bin(mCursor);
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return mb;
    }
    /**
     * Looks up by primary key and returns null when the id does not exist.
     */
    public MenuBin selectById(int id) {
        MenuBin mb=null;
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                MenuColumn.Id + "=?", new String[]{""+id}, null, null, null);
        if(mCursor.moveToNext()){
            mb=cursor2bin(mCursor);
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return mb;
    }

    /**
     * Returns rows whose Language equals either code, without the MenuShowActivity.language
     * filter. Passing the same code twice gives the same result as the one-argument version.
     */
    public List<MenuBin> selectByLanguage(int langu1, int langu2) {
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                MenuColumn.Language + "=? or "+MenuColumn.Language + "=?", new String[]{""+langu1,""+langu2}, null, null, null);
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            list.add(mBin);
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();
        return list;
    }
    /**
     * This is an exact match on one language code, so rows with Language 0 are not included unless
     * langu is 0.
     */
    public List<MenuBin> selectByLanguage(int langu) {
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                MenuColumn.Language + "=?", new String[]{""+langu}, null, null, null);
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            list.add(mBin);
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();
        return list;
    }

    /**
     * Name must be non-empty, because substring(0, 1) throws on an empty string.
     */
    public List<MenuBin> selectByName(String Name) {
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        //分别按原样、首字母大写、全小写、小写后首字母大写进行模糊匹配
        String namelow=Name.toLowerCase();
        // Four patterns are built that differ only in letter case: the name as given, its first
        // letter uppercased with the rest as given, all lowercase, and lowercase with the first
        // letter uppercased. Example: bEEF gives bEEF, BEEF, beef and Beef.
        String namelow1=namelow.toUpperCase().substring(0, 1)+namelow.substring(1);
        String name=Name.toUpperCase();
        String name1=name.substring(0, 1)+Name.substring(1);
        // Each pattern is wrapped in % so the name may appear anywhere in the column. The four
        // conditions are joined by or in one query, so a row that matches several patterns is
        // still returned once. A % or _ inside Name keeps its LIKE wildcard meaning.
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                MenuColumn.Name + " like ?  or "+MenuColumn.Name + " like ?  or "+MenuColumn.Name + " like ?  or "+MenuColumn.Name + " like ?",
                new String[]{"%" + Name + "%","%" + name1 + "%","%" + namelow + "%","%" + namelow1 + "%"}, null, null, null);
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            //只保留当前语言或通用(0)的菜单
            if(mBin.getLanguage()==MenuShowActivity.language||mBin.getLanguage()==0) {
                list.add(mBin);
            }
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();
        return list;
    }

    /**
     * Uses exact equality on name, which SQLite compares case-sensitively by default, then applies
     * the same filter as selectByName: current language or 0.
     */
    public List<MenuBin> selectBySameName(String Name) {
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                MenuColumn.Name + " =?",
                new String[]{Name}, null, null, null);
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            if(mBin.getLanguage()==MenuShowActivity.language||mBin.getLanguage()==0) {
                list.add(mBin);
            }
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();
        return list;
    }
    public List<MenuBin> selectIsUpload(int IsUpload) {
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor;
        // Any value from 1 to 5 selects rows with IsUpload of 1 or more. Every other value,
        // including 0, negatives and 6 upward, selects rows with IsUpload exactly 0. Example: 3
        // returns rows with IsUpload 1 or higher, and 9 returns rows with 0.
        if(IsUpload>0&&IsUpload<=5){
            mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                    MenuColumn.IsUpload + ">=?",new String[]{"1"}, null, null, null);
        }else {
            mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                    MenuColumn.IsUpload + "=?",new String[]{"0"}, null, null, null);
        }
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            if(mBin.getLanguage()==MenuShowActivity.language||mBin.getLanguage()==0) {
                list.add(mBin);
            }
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();
        return list;
    }
    public List<MenuBin> selectIsUploadAndLanguage(int IsUpload,int langu1,int langu2) {
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor;
        // The split is the same as in selectIsUpload, but the first branch orders its rows by
        // IsUpload ascending, while the other branch keeps table order.
        if(IsUpload>0&&IsUpload<=5){
            mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                    MenuColumn.IsUpload + ">=?",new String[]{"1"}, null, null,MenuColumn.IsUpload);
        }else {
            mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                    MenuColumn.IsUpload + "=?",new String[]{"0"}, null, null, null);
        }
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            // The language test uses the two given codes instead of MenuShowActivity.language, so
            // rows with Language 0 are kept only if 0 is one of them.
            if(mBin.getLanguage()==langu1||mBin.getLanguage()==langu2) {
                list.add(mBin);
            }
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();
        return list;
    }
    public List<MenuBin> selectByType(List<Integer> typeListInt) {
        // Builds one or-joined equality test per list element and binds the values as arguments in
        // the same order. Example: [3, 5] gives type=?  or type=? with the arguments 3 and 5. The
        // list must be non-null. An empty list leaves the single placeholder without an argument.
        String sql="type=? ";
        String sql2=" or type=? ";
        String[] strs = new String[typeListInt.size()];
        for(int i=0;i<typeListInt.size();i++){
            if(i>0){
                sql+=sql2;
            }
            strs[i]=""+typeListInt.get(i);
        }
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                sql,
                strs, null, null, null);
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            // After the type match, a row is kept only if its language is the current one or 0.
            if(mBin.getLanguage()==MenuShowActivity.language||mBin.getLanguage()==0) {
                list.add(mBin);
            }
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return list;
    }
    /**
     * This is the single-type form of the list query and uses the same language filter.
     */
    public List<MenuBin> selectByType(int type) {
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                MenuColumn.Type + "=?", new String[]{""+type}, null, null, null);
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            if(mBin.getLanguage()==MenuShowActivity.language||mBin.getLanguage()==0) {
                list.add(mBin);
            }
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return list;
    }
    /**
     * Matches the type in SQL, then keeps only rows whose Language is langu1 or langu2, ignoring
     * the current-language field.
     */
    public List<MenuBin> selectByTypeAndLanguage(int type,int langu1,int langu2) {
        List<MenuBin> list = new ArrayList<MenuBin>();
        SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(MenuColumn.Table_Name, null,
                MenuColumn.Type + "=?", new String[]{""+type}, null, null, null);
        while (mCursor.moveToNext()) {
            //查询出一行数据，用实体类封装并接收
            MenuBin mBin = cursor2bin(mCursor);
            if(mBin.getLanguage()==langu1||mBin.getLanguage()==langu2) {
                list.add(mBin);
            }
        }
        //关闭数据库
        mSqLiteDatabase.close();
        mCursor.close();

        return list;
    }
    /**
     * 添加菜单
     *
     * @param mBin 菜单对象
     */
    public int insert(MenuBin mBin) {
        // Returns the value of last_insert_rowid() for the new menu row, read before the
        // transaction ends.
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
		/*
		 事务处理
		  true：提交
		  false：回滚
		 */
        mSqLiteDatabase.beginTransaction();  //手动设置开始事务
        mSqLiteDatabase.insert(MenuColumn.Table_Name, null, bin2ContentValues(mBin));
        // The rowid is read on the same connection inside the still-open transaction, so it
        // belongs to the insert just above.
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
     * 批量添加菜单
     *
     * @param list 菜单集合
     */
    public void insert(List<MenuBin> list) {
        // A null list does nothing. Otherwise all inserts share one transaction and commit
        // together, and no ids are returned.
        if (list != null) {
            SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
            mSqLiteDatabase.beginTransaction();  //手动设置开始事务
            for (MenuBin mBin : list) {
                mSqLiteDatabase.insert(MenuColumn.Table_Name, null,
                        bin2ContentValues(mBin));
            }
            mSqLiteDatabase.setTransactionSuccessful();
            mSqLiteDatabase.endTransaction();
            mSqLiteDatabase.close();
        }

    }

    /**
     * 根据菜单id，删除菜单
     *
     * @param id 菜单主键
     */
    public void delete(Integer id) {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        String whereClause = MenuColumn.Id + " =? ";
        // id must be non-null, because toString is called on it directly.
        String[] str = new String[]{id.toString()};
        mSqLiteDatabase.delete(MenuColumn.Table_Name, whereClause, str);
        mSqLiteDatabase.close();
    }

    /**
     * 删除指定类型的菜单，保留另一种语言的菜单
     *
     * @param id 菜单类型
     */
    public void deletebyType(Integer id) {
        // langu is the language code to keep: 1 when the current language is 2, otherwise 2. The
        // argument id is compared with the type column, and rows of that type are deleted unless
        // their Language equals langu. Example: with language 2, langu is 1, so rows of that type
        // with Language 2 or 0 are removed and those with 1 remain. With any other language, rows
        // with Language 2 remain.
        int langu=0;
        if(MenuShowActivity.language==2){
            langu=1;
        }else{
            langu=2;
        }
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        String whereClause = MenuColumn.Type + " =? and "+ MenuColumn.Language + "<>?";
        String[] str = new String[]{id.toString(),""+langu};
        mSqLiteDatabase.delete(MenuColumn.Table_Name, whereClause, str);
        mSqLiteDatabase.close();
    }
    /**
     * 批量删除菜单
     *
     * @param list 菜单集合
     */
    public void delete(List<MenuBin> list) {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        mSqLiteDatabase.beginTransaction();  //手动设置开始事务
        // Deletes each listed menu by its own id in one shared transaction; a bin whose id has no
        // row deletes nothing.
        for (int i = 0; i < list.size(); i++) {
            MenuBin mBin = list.get(i);
            String whereClause = MenuColumn.Id + " =? ";
            String[] str = new String[]{"" + mBin.getId()};
            mSqLiteDatabase.delete(MenuColumn.Table_Name, whereClause, str);
        }
        //事务提交
        //这几行代码顺序确定
        mSqLiteDatabase.setTransactionSuccessful();
        mSqLiteDatabase.endTransaction();
        //关闭数据库
        mSqLiteDatabase.close();
    }

    /**
     * 删除所有菜单
     */
    public void delete() {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        // A null where clause removes every menu row in all languages, while the table itself
        // remains.
        mSqLiteDatabase.delete(MenuColumn.Table_Name, null, null);
        mSqLiteDatabase.close();
    }

    /**
     * 更新单个菜单信息
     *
     * @param mBin 菜单
     */
    public void update(MenuBin mBin) {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        Integer id = mBin.getId();
        // Id is not among the values, so the matching row keeps its id and every other column is
        // overwritten from the bin. A null id throws at toString.
        ContentValues mContentValues = bin2ContentValues(mBin);
        String[] str = new String[]{id.toString()};
        mSqLiteDatabase.update(MenuColumn.Table_Name, mContentValues, MenuColumn.Id + "=?", str);
        mSqLiteDatabase.close();
    }

    /**
     * 批量更新多个菜单信息
     *
     * @param list 菜单集合
     */
    public void update(List<MenuBin> list) {
        SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
        mSqLiteDatabase.beginTransaction();  //手动设置开始事务
        // Each bin updates the row with its own id, and all the updates share one transaction.
        for (MenuBin mBin : list) {
            Integer id = mBin.getId();
            ContentValues mContentValues = bin2ContentValues(mBin);
            String[] str = new String[]{id.toString()};
            mSqLiteDatabase.update(MenuColumn.Table_Name, mContentValues, MenuColumn.Id + "=?", str);
        }
        //事务提交
        //这几行代码顺序确定
        mSqLiteDatabase.setTransactionSuccessful();
        mSqLiteDatabase.endTransaction();
        //关闭数据库
        mSqLiteDatabase.close();
    }

    /**
     * 菜单对象转为 ContentValues 对象
     *
     * @param mBin 菜单对象
     * @return ContentValues 对象
     */
    public ContentValues bin2ContentValues(MenuBin mBin) {
        //ContentValues将字段作为key  数据作为value
        ContentValues mContentValues = new ContentValues();
        // Id is left out, so inserts get a generated key and updates never change the key. Every
        // other column is written, including OnlyId and Language, which the lookups and filters
        // above depend on.
        mContentValues.put(MenuColumn.Number, mBin.getNumber());
        mContentValues.put(MenuColumn.Name, mBin.getName());
        mContentValues.put(MenuColumn.Image, mBin.getImage());
        mContentValues.put(MenuColumn.Pressure, mBin.getPressure());
        mContentValues.put(MenuColumn.Temp, mBin.getTemp());
        mContentValues.put(MenuColumn.Time, mBin.getTime());
        mContentValues.put(MenuColumn.Type, mBin.getType());
        mContentValues.put(MenuColumn.Help, mBin.getHelp());
        mContentValues.put(MenuColumn.KW, mBin.getKw());
        mContentValues.put(MenuColumn.Model, mBin.getModel());
        mContentValues.put(MenuColumn.IsUpload, mBin.getIsUpload());
        mContentValues.put(MenuColumn.OnlyId, mBin.getOnlyId());
        mContentValues.put(MenuColumn.Language, mBin.getLanguage());
        return mContentValues;
    }

    /**
     * 查询结果集转为单个菜单对象
     *
     * @param mCursor 查询结果集
     * @return 菜单对象
     */
    public MenuBin cursor2bin(Cursor mCursor) {
        MenuBin mBin = new MenuBin();
        // Each column is found by name, so the cursor must contain every menu column, as the null
        // projections used here provide.
        mBin.setId(mCursor.getInt(mCursor.getColumnIndex(MenuColumn.Id)));
        mBin.setName(mCursor.getString(mCursor.getColumnIndex(MenuColumn.Name)));
        mBin.setNumber(mCursor.getInt(mCursor.getColumnIndex(MenuColumn.Number)));
        mBin.setImage(mCursor.getString(mCursor.getColumnIndex(MenuColumn.Image)));
        mBin.setPressure(mCursor.getInt(mCursor.getColumnIndex(MenuColumn.Pressure)));
        mBin.setTemp(mCursor.getInt(mCursor.getColumnIndex(MenuColumn.Temp)));
        mBin.setTime(mCursor.getInt(mCursor.getColumnIndex(MenuColumn.Time)));
        mBin.setType(mCursor.getInt(mCursor.getColumnIndex(MenuColumn.Type)));
        mBin.setHelp(mCursor.getString(mCursor.getColumnIndex(MenuColumn.Help)));
        mBin.setKw(mCursor.getInt(mCursor.getColumnIndex(MenuColumn.KW)));
        mBin.setModel(mCursor.getString(mCursor.getColumnIndex(MenuColumn.Model)));
        mBin.setIsUpload(mCursor.getInt(mCursor.getColumnIndex(MenuColumn.IsUpload)));
        mBin.setOnlyId(mCursor.getString(mCursor.getColumnIndex(MenuColumn.OnlyId)));
        mBin.setLanguage(mCursor.getInt(mCursor.getColumnIndex(MenuColumn.Language)));
        return mBin;
    }
}
