/*
 * Persists menu choices through SetupData. It stores an int mode under LastMenuType plus the type,
 * and a MenuBin serialized to JSON by Gson under LastMenu or LastMenuPre plus the menu number.
 * Reads build the same keys, so getLastMenu must receive the number the MenuBin had when it was
 * saved.
 */
package altefen.help;

import android.content.Context;

import com.google.gson.Gson;

import altefen.bin.MenuBin;
import altefen.sql.SetupData;

public class saveLastMenuHelp {

    SetupData mSetupData;
    Context context;
    Gson gson = new Gson();
    public saveLastMenuHelp(Context context) {
        this.context=context;
        mSetupData = SetupData.getSetupData(context);
    }
    public void saveLastMenuType(int type,Context context,int mode) {
        String titleString = "LastMenuType" + type ;
        mSetupData.saveInt(titleString, mode);
    }
    public int getLastMenuType(int type) {
        String titleString = "LastMenuType" + type ;
        // Returns 0 when nothing was stored for this type.
        int mode=mSetupData.readInt(titleString,0);
        return mode;
    }

    public void saveLastMenu(MenuBin mb, Context context,int pre) {
        String titleString;
        if (pre==1){
            titleString = "LastMenuPre" + mb.getNumber() ;
        }else {
            titleString = "LastMenu" + mb.getNumber() ;
        }
        String json = gson.toJson(mb);
        mSetupData.save(titleString, json);
    }
    public MenuBin getLastMenu(int type,int pre) {
        String titleString;
        if (pre==1){
            titleString = "LastMenuPre" + type ;
        }else {
            titleString = "LastMenu" + type ;
        }
        String json=mSetupData.read(titleString,"");
        // An empty string, the read default, means nothing was stored and yields null; for
        // example, pre 1 with type 3 reads key LastMenuPre3.
        return json.equals("")?null:gson.fromJson(json,MenuBin.class);
    }
}
