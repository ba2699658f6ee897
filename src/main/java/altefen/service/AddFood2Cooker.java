/*
 * Stores menu records in a local database and fills it from bundled assets the first time. Most
 * public methods pass straight through to MenuSQLService. The AssetManager version of addFood
 * checks whether any records exist. If none do, it posts LOADDATA to the handler, copies every
 * asset under "image" into a cooker_bjx folder on external storage, and builds one MenuBin per
 * asset under "txt". It then inserts that list and posts INIT. The String version of addFood reads
 * one text file from disk and inserts the result.
 */
package altefen.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import altefen.bin.MenuBin;
import altefen.connect.MyLog;
import altefen.sql.MenuSQLService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddFood2Cooker {
    private Context mContext;
    private MenuSQLService mMenuSQLService;
    private Handler mHandler;

    /**
     * Message codes set in Message.what: LOADDATA is posted before seeding starts, INIT after the
     * seeded list has been inserted.
     */
    public static final int LOADDATA = 11;
    public static final int INIT = 12;

    int index = 1;

    /**
     * The handler given here receives the progress messages from addFood(AssetManager), so it must
     * be non-null before that method runs.
     */
    public AddFood2Cooker(Context context, Handler handler) {

        mContext = context;
        mMenuSQLService = new MenuSQLService(context);
        mHandler = handler;
    }

    public List<MenuBin> select() {
        return mMenuSQLService.select();
    }

    public List<MenuBin> selectByType(int type) {
        return mMenuSQLService.selectByType(type);
    }

    public MenuBin selectById(int id) {
        return mMenuSQLService.selectById(id);
    }

    public void insert(List<MenuBin> menuBins) {
        mMenuSQLService.insert(menuBins);
    }

    public void insert(MenuBin menuBin) {
        mMenuSQLService.insert(menuBin);
    }

    public void delete(int menuId) {
        mMenuSQLService.delete(Integer.valueOf(menuId));
    }

    /**
     * A null record is dropped here and never reaches the database service.
     */
    public void upDate(MenuBin menuBin) {

        if (menuBin != null)
            mMenuSQLService.update(menuBin);
    }

    /**
     * When no file exists at path, file2Bin returns null, and that null is both passed to insert
     * and returned.
     */
    public MenuBin addFood(String path) {
        MenuBin menuBin = null;
        try {

            menuBin = file2Bin(path);
            insert(menuBin);


        } catch (IOException e) {
            e.printStackTrace();
        }

        return menuBin;
    }

    public void addFood(AssetManager assets) {
        List<MenuBin> menuBins = select();
        // Seeding runs only when select returns an empty list, so calling this again after a
        // successful seed inserts nothing.
        if (menuBins.size() <= 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = LOADDATA;
            mHandler.sendMessage(msg);
            // This is null if copying images or listing text assets threw, and that value is still
            // passed to insert.
            menuBins = addMenuBin(assets);
            insert(menuBins);
            Message msg2 = mHandler.obtainMessage();
            msg2.what = INIT;
            msg2.arg1 = 1;
            mHandler.sendMessage(msg2);
        }

    }

    private List<MenuBin> addMenuBin(AssetManager assets) {
        List<MenuBin> menuBins = null;
        try {
            /**
             * 图片从assets文件夹到sdk卡的/cooker_bjx
             */
            image2sdk(assets);
            /**
             * 添txt信息文件到菜单列表
             */
            menuBins = addTxt2Bin(assets);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return menuBins;
    }


    public static void image2sdk(AssetManager assets) throws IOException {

        // Each name listed directly under the "image" asset folder is copied to external storage
        // under the same name.
        String[] strings = assets.list("image");
        MyLog.log("leng:" + strings.length);
        for (String imageName : strings) {
            MyLog.log("image name:" + imageName);
            assets2Sdk(imageName, assets);
        }
    }

    /**
     * Returns the destination from addPath, or null if addPath threw; failures while opening or
     * copying are logged and not rethrown.
     */
    public static String assets2Sdk(String fileName, AssetManager assets) {
        String path = null;

        try {
            path = addPath(fileName);

            InputStream inputStream = assets.open("image/"
                    + fileName);

            writeImg(path, inputStream);


            MyLog.log(path);
        } catch (Exception e1) {
            e1.printStackTrace();
            MyLog.log("文件夹创建异常", e1);
        }
        return path;

    }

    /**
     * 写到本地
     */
    public static void writeImg(String fileName, InputStream inputStream)
            throws Exception {
        // Copies in 256-byte chunks and writes only the count actually read on each pass; the
        // streams are closed only when the copy finishes without an exception.
        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
        byte[] bytes = new byte[256];
        int length;
        while ((length = inputStream.read(bytes, 0, 256)) != -1 && (256 > 0)) {

            fileOutputStream.write(bytes, 0, length);
        }

        inputStream.close();
        fileOutputStream.close();
    }

    /**
     * Example: with storage mounted and canonical root R, "a.png" yields R/cooker_bjx/a.png, and
     * the folder and an empty file are created if missing. If storage is not mounted, nothing is
     * created and "" is returned.
     */
    public static String addPath(String fileName) throws IOException {
        String sdPath = "";
        String sdStatu = Environment.getExternalStorageState();
        if (sdStatu.equals(Environment.MEDIA_MOUNTED)) {
            MyLog.log("有sdk");
            sdPath = Environment.getExternalStorageDirectory()
                    .getCanonicalPath();
            sdPath += "/cooker_bjx/";
            File findFile = new File(sdPath);
            if (!findFile.exists()) {

                findFile.mkdir();
            }
            sdPath += fileName;
            File imgFile = new File(sdPath);
            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }
        } else {
            MyLog.log("没有sdk");
        }
        return sdPath;
    }

    private List<MenuBin> addTxt2Bin(AssetManager assets) throws IOException {
        List<MenuBin> menuBinList = new ArrayList<>();
        // Adds one MenuBin per asset name under "txt", in the order assets.list returns them.
        String[] strings = assets.list("txt");
        MyLog.log("leng:" + strings.length);
        for (String txt : strings) {
            String txtPath = "txt/" + txt;

            String text = loadTxt(assets, txtPath);
            MenuBin menu = text2Bin(text);

            menuBinList.add(menu);

        }
        return menuBinList;
    }

    private MenuBin file2Bin(String txtPath) throws IOException {
        MenuBin menu = null;
        File file = new File(txtPath);
        // A missing file gives null, not an empty MenuBin.
        if (!file.exists())
            return menu;

        String text = loadTxt(txtPath);
        menu = text2Bin1(text);

        return menu;

    }

    private MenuBin text2Bin1(String text) {
        MenuBin menuBin = new MenuBin();

        String[] texts = text.split("---");
        if (texts.length >= 7) {
        }
        return menuBin;
    }


    private MenuBin text2Bin(String text) {
        MenuBin menuBin = new MenuBin();

        String[] texts = text.split("-");
        if (texts.length >= 23) {
        }
        return menuBin;
    }

    /**
     * 读取txt
     */
    public static String loadTxt(String txtPath) {
        String text = "";
        try {

            // The buffer is sized by available() and filled by a single read, then decoded as
            // UTF-8; any IOException is logged and "" is returned.
            FileInputStream inputStream = new FileInputStream(txtPath);

            int size = inputStream.available();

            byte[] bytes = new byte[size];

            inputStream.read(bytes);
            inputStream.close();
            text = new String(bytes, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
            MyLog.log("读取txt异常", e);
        }
        return text;
    }

    public static String loadTxt(AssetManager assets, String txtName) {
        String text = "";
        try {
            // Reads from the asset manager instead of the file system, with the same sizing, UTF-8
            // decoding and "" on failure as the file version.
            InputStream inputStream = assets.open(txtName);
            int size = inputStream.available();

            byte[] bytes = new byte[size];

            inputStream.read(bytes);
            inputStream.close();
            text = new String(bytes, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
            MyLog.log("读取txt异常", e);
        }
        return text;
    }
}
