package altefen.service;

import android.content.Context;

import altefen.activity.view.MenuOneImportShowView;
import altefen.bin.MenuBin;

/**
 * Shows one imported menu taken from MenuShowService.importList, chosen by id.
 */
public class MenuOneImportShowService {
    public static final int ToChoiceFolder = 1;
    public static final int ToChangeMenu = 2;
    private Context context;
    private MenuOneImportShowView view;
    private int id;
    private ExportService exportService;
    private DownloadService downloadService;
    private MenuService service;

    public MenuOneImportShowService(Context context, MenuOneImportShowView view, int id) {
        this.context = context;
        this.view = view;
        this.id = id;
        exportService = new ExportService(context);
        downloadService = new DownloadService(context);
        service = new MenuService(context);
        MenuBin mb = getBinsbyid(id);
        view.setMenu(mb);
        // Builds the onlyId an import of this id would carry. If a stored menu already has it, the
        // view opens in the ToChangeMenu state; otherwise it opens in state 0.
        String onlyid = "10000000000000" + OnlyIdService.getIdString(id);
        if (service.selectByOnlyId(onlyid) != null) {
            view.setView(ToChangeMenu);
        } else {
            view.setView(0);
        }
    }

    /**
     * Returns the importList entry object itself, not a new bin, so edits to it reach the list.
     * Returns null when no entry has the id.
     */
    private MenuBin getBinsbyid(int id) {
        MenuBin mBin = new MenuBin();
        for (int i = 0; i < MenuShowService.importList.size(); i++) {
            if (MenuShowService.importList.get(i).getId() == id) {
                mBin = MenuShowService.importList.get(i);
                mBin.setList(MenuShowService.importList.get(i).getList());
                return mBin;
            }
        }
        return null;
    }

    /**
     * 返回键
     */
    public void toMethod() {
        view.toMethod();
    }

    /**
     * 导入
     */
    public void importRecipes() {
        // State 1 is the value of ToChoiceFolder.
        view.setView(1);
    }

    public void cancel() {
        view.setView(0);
    }
}
