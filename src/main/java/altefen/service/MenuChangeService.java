/*
 * Drives editing of an existing menu entry shown in a DiyView. The constructor switches the view
 * to change mode, loads the stored bin by id and remembers its type in oldtype. save() and
 * confirm() validate the bin and may first warn about empty help text. They then check other
 * entries with the same name through selectBySameName, and either write straight through with
 * confirm(mb) or saveas(mb), or show a name-clash dialog offering replace, rename or cancel.
 * Renaming posts a Message to the handler, which applies the new name and resumes the matching
 * write path. Every final write sets the result, finishes the view with the bin's id and shows a
 * toast.
 */
package altefen.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.ToastNew.ToastNew;
import altefen.activity.Altefen2Activity;
import altefen.activity.DiyActivity;
import altefen.activity.R;
import altefen.activity.view.DiyView;
import altefen.bin.AlertConfirmBin;
import altefen.bin.AlertEditBin;
import altefen.bin.MenuBin;

import java.util.List;

public class MenuChangeService extends DiyService {

    private Context context;
    private MenuService menuService;
    private DiyView diyView;
    /**
     * Created with the no-argument constructor, so it runs messages on the thread that built this
     * service. The click listeners in saveWithNewName post here instead of acting directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted when the rename field is empty; a message dialog is shown and the rename
                // dialog stays open so the user can retry.
                case REPICE_NAME_EMPTY:
                    Dialog d = AlertDialogService.getMsg(context, R.string.noName);
                    d.show();
                    break;
                // Posted when the typed name clashes with a stored entry; the rename dialog also
                // stays open in this case, and 5000 is passed as the toast duration.
                case REPICE_NAME_EXIST:
                    ToastNew.makeText(context, R.string.recipexist, 5000).show();
                    break;
                // arg1 carries the mode passed to saveWithNewName and obj the new name. The bin is
                // read from the view again, and number 21 is set as in save() before the write.
                case REPICE_NAME_OK:
                    int type = msg.arg1;
                    String name = (String) msg.obj;
                    MenuBin mb = diyView.getMenuBin();
                    mb.setName(name);
                    mb.setNumber(21);
                    // Mode 0 comes from the dialog built by getExitNameDialog1 and updates the
                    // record in place; mode 1 comes from getExitNameDialogSaveas and writes a new
                    // record through saveas.
                    switch (type) {
                        case 0://改变
                            confirm(mb);
                            break;
                        case 1://另存为
                            saveas(mb);
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Type of the record as first loaded. It is only assigned when an id was given, so with id -1
     * it stays 0 and the onlyId reset in confirm, saveas1 and confirm1 never applies.
     */
    int oldtype;

    public MenuChangeService(Context context, DiyView diyView) {
        super(context, diyView);
        this.context = context;
        this.diyView = diyView;

        menuService = new MenuService(context);
        // Change mode is set before the bin is loaded so the view is already in editing state when
        // setBin fills it.
        diyView.toChangeMode();

        int id = diyView.getId();
        // An id of -1 means there is no stored record to load, so the view keeps its current bin.
        if (id != -1) {
            MenuBin mb = menuService.selectById(id);
            diyView.setBin(mb);
            oldtype = mb.getType();
        }
    }

    @Override
    public void save() {
        // Final so the anonymous listeners below can act on the same bin after the warning dialog
        // closes.
        final MenuBin mb = diyView.getMenuBin();
        boolean b = isDataOk(mb);
        if (b) {
            String help = mb.getHelp();
            if (help != null && !help.equals("")) {
                // While the bin has type 240 and the static DiyActivity flags show Categorychange
                // 0 with type 2, saving is blocked and the user is asked to choose a category.
                if (mb.getType() == 240 && DiyActivity.Categorychange == 0 && DiyActivity.type == 2) {
                    Dialog d = AlertDialogService.getMsg(context, R.string.chosecate);
                    d.show();
                } else {
                    mb.setNumber(21);
                    // A clash needs a non-empty name plus either several stored entries with that
                    // name, or exactly one entry whose onlyId differs from this bin's. An only
                    // match that is this bin itself is not a clash.
                    if (mb.getName().length() > 0
                            && (menuService.selectBySameName(mb.getName()).size() > 1
                            || menuService.selectBySameName(mb.getName()).size() == 1
                            && !menuService.selectBySameName(mb.getName()).get(0).getOnlyId().equals(mb.getOnlyId()))) {
                        // Picks which stored entry the clash dialog should target. For example,
                        // with matches [A(onlyId x), B(onlyId y)] and this bin's onlyId x, index
                        // is 0 and B is targeted; in any other case the first match is used.
                        int index = getIndexInList(menuService.selectBySameName(mb.getName()), mb);
                        if (menuService.selectBySameName(mb.getName()).size() > 1
                                && index == 0) {
                            Dialog nameDialog = getExitNameDialog1(context, menuService.selectBySameName(mb.getName()).get(1).getType(),
                                    menuService.selectBySameName(mb.getName()).get(1).getOnlyId(),
                                    menuService.selectBySameName(mb.getName()).get(1).getId(), mb);
                            nameDialog.show();
                        } else {
                            Dialog nameDialog = getExitNameDialog1(context, menuService.selectBySameName(mb.getName()).get(0).getType(),
                                    menuService.selectBySameName(mb.getName()).get(0).getOnlyId(),
                                    menuService.selectBySameName(mb.getName()).get(0).getId(), mb);
                            nameDialog.show();
                        }
                    } else {
                        // No clash, so the record is overwritten in place under its current name.
                        confirm(mb);
                    }
                }
            } else {
                // Empty help text opens a two-button confirm dialog. Its cancel button continues
                // the save with the same checks as above, and its confirm button calls toMethod
                // instead of saving.
                final AlertConfirmBin acb = AlertDialogService.getAlertConfrim(context, context.getString(R.string.noanyDescription));
                final Dialog d = acb.getD();
                d.show();
                // Repeats the category and name-clash checks of the non-empty help branch, since
                // the user chose to save without a description.
                acb.getCancel_Button().setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View arg0) {
                        d.dismiss();
                        if (mb.getType() == 240 && DiyActivity.Categorychange == 0 && DiyActivity.type == 2) {
                            Dialog d = AlertDialogService.getMsg(context, R.string.chosecate);
                            d.show();
                        } else {
                            mb.setNumber(21);
                            if (mb.getName().length() > 0
                                    && (menuService.selectBySameName(mb.getName()).size() > 1
                                    || menuService.selectBySameName(mb.getName()).size() == 1
                                    && !menuService.selectBySameName(mb.getName()).get(0).getOnlyId().equals(mb.getOnlyId()))) {
                                int index = getIndexInList(menuService.selectBySameName(mb.getName()), mb);
                                if (menuService.selectBySameName(mb.getName()).size() > 1
                                        && index == 0) {
                                    int typetest = menuService.selectBySameName(mb.getName()).get(1).getType();
                                    // Logs the type of the clashing entry before the dialog
                                    // decides between the type 240 and non-240 replace paths.
                                    Log.d("typetest", "" + typetest);
                                    Dialog nameDialog = getExitNameDialog1(context, typetest,
                                            menuService.selectBySameName(mb.getName()).get(1).getOnlyId(),
                                            menuService.selectBySameName(mb.getName()).get(1).getId(), mb);
                                    nameDialog.show();
                                } else {
                                    int typetest = menuService.selectBySameName(mb.getName()).get(0).getType();
                                    Log.d("typetest", "" + typetest);
                                    Dialog nameDialog = getExitNameDialog1(context, typetest,
                                            menuService.selectBySameName(mb.getName()).get(0).getOnlyId(),
                                            menuService.selectBySameName(mb.getName()).get(0).getId(), mb);
                                    nameDialog.show();
                                }
                            } else {
                                confirm(mb);
                            }
                        }
                    }
                });
                acb.getConfrim_Button().setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View arg0) {
                        toMethod();
                        d.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Save-as path: the same validation and category check as save(), but the result is written as
     * a new record through saveas or getExitNameDialogSaveas.
     */
    @Override
    public void confirm() {
        final MenuBin mb = diyView.getMenuBin();
        boolean b = isDataOk(mb);
        if (b) {
            String help = mb.getHelp();
            if (help != null && !help.equals("")) {
                if (mb.getType() == 240 && DiyActivity.Categorychange == 0 && DiyActivity.type == 2) {
                    Dialog d = AlertDialogService.getMsg(context, R.string.chosecate);
                    d.show();
                } else {
                    mb.setNumber(21);
                    // Here any stored entry with the same name counts as a clash, including this
                    // bin's own record, because save-as would create a second entry with that
                    // name.
                    if (mb.getName().length() > 0 && menuService.selectBySameName(mb.getName()).size() > 0) {
                        int index = getIndexInList(menuService.selectBySameName(mb.getName()), mb);
                        // When this bin's own record is among the matches, the dialog targets that
                        // record. Otherwise the first match is used.
                        if (index >= 0) {
                            Dialog nameDialog = getExitNameDialogSaveas(context, menuService.selectBySameName(mb.getName()).get(index).getType(),
                                    menuService.selectBySameName(mb.getName()).get(index).getOnlyId(),
                                    menuService.selectBySameName(mb.getName()).get(index).getId(), mb);
                            nameDialog.show();
                        } else {
                            Dialog nameDialog = getExitNameDialogSaveas(context, menuService.selectBySameName(mb.getName()).get(0).getType(),
                                    menuService.selectBySameName(mb.getName()).get(0).getOnlyId(),
                                    menuService.selectBySameName(mb.getName()).get(0).getId(), mb);
                            nameDialog.show();
                        }
                    } else {
                        // No entry uses the name, so a new record is written directly.
                        saveas(mb);
                    }
                }
            } else {
                final AlertConfirmBin acb = AlertDialogService.getAlertConfrim(context, context.getString(R.string.noanyDescription));
                final Dialog d = acb.getD();
                d.show();
                // Cancel continues the save-as despite the missing description, repeating the
                // checks above. Confirm calls toMethod and saves nothing.
                acb.getCancel_Button().setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View arg0) {
                        d.dismiss();
                        if (mb.getType() == 240 && DiyActivity.Categorychange == 0 && DiyActivity.type == 2) {
                            Dialog d = AlertDialogService.getMsg(context, R.string.chosecate);
                            d.show();
                        } else {
                            mb.setNumber(21);
                            if (mb.getName().length() > 0 && menuService.selectBySameName(mb.getName()).size() > 0) {
                                int index = getIndexInList(menuService.selectBySameName(mb.getName()), mb);
                                if (index >= 0) {
                                    int typetest = menuService.selectBySameName(mb.getName()).get(index).getType();
                                    Dialog nameDialog = getExitNameDialogSaveas(context, typetest,
                                            menuService.selectBySameName(mb.getName()).get(index).getOnlyId(),
                                            menuService.selectBySameName(mb.getName()).get(index).getId(), mb);
                                    nameDialog.show();
                                } else {
                                    int typetest = menuService.selectBySameName(mb.getName()).get(0).getType();
                                    Dialog nameDialog = getExitNameDialogSaveas(context, typetest,
                                            menuService.selectBySameName(mb.getName()).get(0).getOnlyId(),
                                            menuService.selectBySameName(mb.getName()).get(0).getId(), mb);
                                    nameDialog.show();
                                }
                            } else {
                                saveas(mb);
                            }
                        }
                    }
                });
                acb.getConfrim_Button().setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View arg0) {
                        toMethod();
                        d.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Linear search by onlyId that returns the first matching position. It returns -1 both for an
     * empty list and when no entry matches.
     */
    private int getIndexInList(List<MenuBin> mylist, MenuBin menuBin) {
        if (mylist.size() >= 1) {
            for (int i = 0; i < mylist.size(); i++) {
                if (mylist.get(i).getOnlyId().equals(menuBin.getOnlyId())) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    public void saveas(MenuBin mb) {
        // The onlyId is cleared before SaveMenu(mb, 0). finish receives the id read from the bin
        // after that call.
        mb.setOnlyId("");
        menuService.SaveMenu(mb, 0);
        diyView.setResult();
        diyView.finish(mb.getId());
        ToastNew.makeText(context, R.string.saveok, 1000).show();
    }

    public void saveas1(MenuBin mb, int id) {
        // Clears onlyId only when the loaded record had type 240. update1 then writes the bin; the
        // id argument is not read here.
        if (oldtype == 240) {
            mb.setOnlyId("");
        }
        menuService.update1(mb);
        diyView.setResult();
        diyView.finish(mb.getId());
        ToastNew.makeText(context, R.string.saveok, 1000).show();
    }

    public void confirm(MenuBin mb) {
        // Same type 240 onlyId reset as saveas1, then an in-place update through update rather
        // than update1.
        if (oldtype == 240) {
            mb.setOnlyId("");
        }
        menuService.update(mb);
        diyView.setResult();
        diyView.finish(mb.getId());
        ToastNew.makeText(context, R.string.saveok, 1000).show();
    }

    /**
     * Writes the bin through update1 and then deletes the record with the given id, so one of the
     * two same-named records is removed.
     */
    public void confirm1(MenuBin mb, int id) {
        if (oldtype == 240) {
            mb.setOnlyId("");
        }
        menuService.update1(mb);
        menuService.delete(id);
        diyView.setResult();
        diyView.finish(mb.getId());
        ToastNew.makeText(context, R.string.saveok, 1000).show();
    }


    /**
     * Builds the clash dialog for save(). The type, onlyId and id belong to the clashing stored
     * entry chosen by save(), not to the bin being edited.
     */
    public Dialog getExitNameDialog1(Context context, final int type, final String recipeOnlyid, final int menuid, final MenuBin mb) {
        LayoutInflater li = LayoutInflater.from(context);
        final Dialog d;
        final FontService fontService = new FontService(context);
        d = new Dialog(context, R.style.bg_null);
        d.getWindow().setGravity(Gravity.CENTER);
        View view = li.inflate(R.layout.exitnametip, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        // Sizes the dialog body from static screen sizes in Altefen2Activity; with width 1080 and
        // height 1920 it is 980 by 960.
        linearLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(Altefen2Activity.screenwidth - 100, Altefen2Activity.screenheight / 2));
        d.setContentView(view);
        final TextView textView_tip = (TextView) view.findViewById(R.id.textView_tip);
        Button button1 = (Button) view
                .findViewById(R.id.button_1);
        Button button2 = (Button) view
                .findViewById(R.id.button_2);
        Button button3 = (Button) view
                .findViewById(R.id.button_3);
        textView_tip.setText(R.string.nameexit);
        button1.setText(R.string.replacerecipes);
        button2.setText(R.string.saverecipe);
        button3.setText(R.string.cancel);
        fontService.setTypeface(textView_tip);
        fontService.setTypeface(button1);
        fontService.setTypeface(button2);
        fontService.setTypeface(button3);
        button1.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Type 240: this bin keeps its own id and the clashing entry (menuid) is deleted.
                if (type == 240) {/*菜单*/
                    confirm1(mb, menuid);
                } else {
                    // Other types: the bin takes over the clashing entry's onlyId and id and is
                    // written into that record, and its own former id is deleted. For example,
                    // editing id 5 against clash id 9 writes into 9 and deletes 5.
                    mb.setOnlyId(recipeOnlyid);
                    int oldid = mb.getId();
                    mb.setId(menuid);
                    confirm1(mb, oldid);
                }
                d.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mode 0 makes the handler finish through confirm(mb) once a free name is entered.
                saveWithNewName(mb.getName(), mb.getOnlyId(), 0);
                d.dismiss();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
            }
        });
        return d;
    }

    /**
     * Clash dialog for the save-as path. It has the same layout and buttons as getExitNameDialog1,
     * but the replace and rename actions lead to save-as writes.
     */
    public Dialog getExitNameDialogSaveas(final Context context, final int type, final String recipeid, final int menuid, final MenuBin mb) {
        final android.view.LayoutInflater li = LayoutInflater.from(context);
        final Dialog d;
        final FontService fontService = new FontService(context);
        d = new Dialog(context, R.style.bg_null);
        d.getWindow().setGravity(Gravity.CENTER);
        View view = li.inflate(R.layout.exitnametip, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        linearLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(Altefen2Activity.screenwidth - 100, Altefen2Activity.screenheight / 2));
        d.setContentView(view);
        final TextView textView_tip = (TextView) view.findViewById(R.id.textView_tip);
        Button button1 = (Button) view
                .findViewById(R.id.button_1);
        Button button2 = (Button) view
                .findViewById(R.id.button_2);
        Button button3 = (Button) view
                .findViewById(R.id.button_3);
        textView_tip.setText(R.string.nameexit);
        button1.setText(R.string.replacerecipes);
        button2.setText(R.string.saverecipe);
        button3.setText(R.string.cancel);
        fontService.setTypeface(textView_tip);
        fontService.setTypeface(button1);
        fontService.setTypeface(button2);
        fontService.setTypeface(button3);
        button1.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Type 240: the clashing entry is deleted first, then the bin is saved as a new
                // record with a cleared onlyId.
                if (type == 240) {
                    menuService.delete(menuid);
                    saveas(mb);
                } else {
                    // Other types: the bin adopts the clashing entry's onlyId and id and
                    // overwrites that record through saveas1. The previous id is passed, but
                    // saveas1 deletes nothing, so the record the edit started from is kept.
                    mb.setOnlyId(recipeid);
                    int oldid = mb.getId();
                    mb.setId(menuid);
                    saveas1(mb, oldid);
                }
                d.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mode 1 makes the handler finish through saveas(mb), and makes the name check in
                // saveWithNewName stricter.
                saveWithNewName(mb.getName(), mb.getOnlyId(), 1);
                d.dismiss();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
            }
        });
        return d;
    }

    @Override
    public void saveWithNewName(String oldname, final String onlyId, final int mode) {
        AlertEditBin aler = AlertDialogService.getAlertEditSmall(context, context.getString(R.string.enterrepicename));
        final Dialog d;
        d = aler.getD();
        d.show();
        final EditText et = aler.getEditText();
        // Input is capped at 50 characters by the view's watcher.
        et.addTextChangedListener(diyView.getEditTextMaxLengthWatcher(50, et));
        // A non-empty current name is prefilled so the user can edit it rather than retype it.
        if (oldname != null && !oldname.equals("")) {
            et.setText(oldname);
        }

        aler.getCancel_Button().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                d.dismiss();
            }
        });
        aler.getConfirm_Button().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String name = et.getText().toString();
                if (name != null && !name.equals("")) {
                    // The name is taken if more than one entry has it, or exactly one does and
                    // either the mode is 1 or that entry's onlyId differs from onlyId. In mode 1
                    // even this bin's own record counts, since save-as adds a new entry.
                    if (menuService.selectBySameName(name).size() > 1
                            || menuService.selectBySameName(name).size() == 1
                            && (mode == 1 || !menuService.selectBySameName(name).get(0).getOnlyId().equals(onlyId))) {
                        handler.sendEmptyMessage(REPICE_NAME_EXIST);
                    } else {
                        Message msg = new Message();
                        msg.what = REPICE_NAME_OK;
                        msg.arg1 = mode;
                        msg.obj = name;
                        handler.sendMessage(msg);
                        // The dialog is dismissed only on success. On empty or taken names it
                        // stays open for another attempt.
                        d.dismiss();
                    }
                } else {
                    handler.sendEmptyMessage(REPICE_NAME_EMPTY);
                }
            }
        });

    }
}
