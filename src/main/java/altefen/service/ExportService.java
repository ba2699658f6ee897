/*
 * Exports menus to files, one file per menu. Each menu's data list is loaded through
 * MenuService.selectData by id and set on the MenuBin, so the caller's objects are changed. The
 * menu is then serialized with Gson, and the serialized image file is appended after "--". The
 * file is written under path. The result is an ExportMsgBin holding the target path and the
 * written file names, or null when the path or the input is null or empty.
 */
package altefen.service;

import android.content.Context;

import com.google.gson.Gson;

import altefen.bin.DataBin;
import altefen.bin.ExportMsgBin;
import altefen.bin.ImageFileBin;
import altefen.bin.MenuBin;
import altefen.connect.MyLog;
import altefen.help.ModelHelp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExportService {
	private MenuService menuService;
	private Gson gson;
	private Context context;
	public ExportService(Context context){
		this.context = context;
		menuService = new MenuService(context);
		gson = new Gson();
	}
	
	/**
	 * An empty map gives a message with an empty name list. Every MenuBin in the map gets its list
	 * replaced before it is written.
	 */
	public ExportMsgBin export(String path,Map<Integer, MenuBin> map){
		ExportMsgBin exportMsg = null;
		if(path!=null&&!path.equals("")&&map!=null){
			exportMsg = new ExportMsgBin();
			List<String> names = new ArrayList<>();
			Set<Integer> keys = map.keySet();
			Iterator<Integer> it = keys.iterator();
			while(it.hasNext()){
				int i = it.next();
				MyLog.log("map.get(i):"+map.get(i).toString());
				
				MenuBin mb = map.get(i);
				mb.setList(getData(mb.getId()));
				// A failed write adds null, so names keeps one entry per menu, in key iteration
				// order.
				String name = exportHelp(path,mb);
				names.add(name);
			}
			exportMsg.setNames(names);
			exportMsg.setPath(path);
		}
		return exportMsg;
	}
	
	public ExportMsgBin export(String path,MenuBin mb){
		ExportMsgBin exportMsg = null;
		if(path!=null&&!path.equals("")&&mb!=null){
			exportMsg = new ExportMsgBin();
			List<String> names = new ArrayList<>();
			
			mb.setList(getData(mb.getId()));
			String name = exportHelp(path,mb);
			names.add(name);
			exportMsg.setNames(names);
			exportMsg.setPath(path);
		}
		return exportMsg;
	}
	
	private List<DataBin> getData(int id){
		List<DataBin> data = menuService.selectData(id);
		return data;
	}
	
		
	private String exportHelp(String path, MenuBin mb) {
		String binStr = gson.toJson(mb);
		// For a menu named Soup with id 7, the file name is Soup_7, then a dot and the value
		// returned by ModelHelp.getModel.
		String name = mb.getName()+"_"+mb.getId()+"."+ModelHelp.getModel();
		String image = getImage(mb);
		// Content is the menu JSON, "--", then the image JSON. Without an image it ends in "--".
		binStr=binStr+"--"+image;
		return FileService.writeFile(path, name, binStr) ? name : null;
	}
	
	private String getImage(MenuBin mb){
		String image="";
		if(mb==null){
			return image;
		}else{
			// The image field is used as a file path. The file's bytes become one list entry each,
			// and a missing file makes the list null before it is wrapped.
			if(mb.getImage()!=null&&!mb.getImage().equals("")){
				List<Integer> imageList = FileService.getImageList(mb.getImage());
				ImageFileBin imageBin= new ImageFileBin(imageList);
				image = gson.toJson(imageBin);
			}
			return image;
		}
	}
}
