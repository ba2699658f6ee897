/*
 * Lets the user browse external storage and pick a file whose name ends in "." plus the model
 * string from ModelHelp. onCreate starts at the storage root and calls loadData, which takes
 * entries from getFiles, sorts them and binds them to the list. Tapping a folder makes it current
 * and reloads; tapping a readable file returns its absolute path under the "path" extra. allMenus
 * instead gathers every matching file in the current folder into the static menus list and returns
 * RESULT_OK with no Intent data.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.help.ModelHelp;
import altefen.service.FontService;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择导入文件的Activity
 */
public class ChoiceFileActivity extends MyActivity {

	private ListView listFile;
	private EditText filePath;
	private File currentFolder;
	private FontService fontService;
	private Button all_menus_button;
	/**
	 * Static, so it outlives this instance; onCreate resets it to null and only allMenus fills it,
	 * with absolute paths.
	 */
	public static List<String> menus;
	/**
	 * Suffix compared by getFiles; read once in onCreate, before the first loadData.
	 */
	private String model;
	private TextView import_title_textView;
	public static final int CHOICEFILE = 1; // 打开选择文件标识
	public static final String FILEPATH = "filePath"; // 存放选择的文件路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicefile);
		// init must follow setContentView because it looks up views in that layout.
		init();
		menus = null;
		model = ModelHelp.getModel();
		currentFolder = Environment.getExternalStorageDirectory();
		filePath = (EditText) findViewById(R.id.filePath);
		filePath.setText(currentFolder.getAbsolutePath());
		listFile = (ListView) findViewById(R.id.listFile);
		// 给listFile设置数据的点击事件
		listFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
                File f = (File) ((Map<String, Object>) parent.getItemAtPosition(position)).get("file");
				// An unreadable entry, folder or file, is neither entered nor returned; only a
				// toast shows.
				if (f.canRead()) {
					// 如果是文件夹，就把路径传到listFile,刷新listFile的数据
					if (f.isDirectory()) {
						currentFolder = f;
						filePath.setText(f.getAbsolutePath());
						loadData();
					} else {
						Intent in = new Intent();
						in.putExtra("path", f.getAbsolutePath());
						ChoiceFileActivity.this.setResult(RESULT_OK, in);
						ChoiceFileActivity.this.finish();
					}
				} else {
					ToastNew.makeText(ChoiceFileActivity.this, "不能读取", Toast.LENGTH_LONG).show();
				}
			}
		});
		loadData();
	}

	/**
	 * Scans only the current folder, not subfolders. If nothing matches, menus stays an empty list
	 * rather than null and the activity stays open.
	 */
	public void allMenus(View view) {
		menus = new ArrayList<String>();
		File[] files = getFiles();
		for (File f : files) {
			if (!f.isDirectory()) {
				menus.add(f.getAbsolutePath());
			}
		}
		if(menus.size()<1){
			ToastNew.makeText(this, R.string.nofindMenu, Toast.LENGTH_LONG).show();
		}else{
		setResult(RESULT_OK);
		ChoiceFileActivity.this.finish();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		fontService = new FontService(this);
		all_menus_button = (Button) findViewById(R.id.all_menu_button);
		import_title_textView = (TextView) findViewById(R.id.title_textView);

		import_title_textView.setText(R.string.import2);

		// 设置字体
		fontService.setTypeface(import_title_textView, FontService.str2);
		fontService.setTypeface(all_menus_button);
	}

	/**
	 * 结束
	 * 
	 * @param view
	 */
	public void back(View view) {
		ChoiceFileActivity.this.finish();
	}

	/**
	 * 列出指定路径下的文件夹和指定类型的文件，文件夹在前,按首字母排序
	 */
	private void loadData() {
		File[] files = getFiles();
		for (int i = 0; i < files.length; i++) {
			for (int j = 0; j < (files.length - i - 1); j++) {
				// Bubble sort on the upper-cased first character only; the strict > keeps equal
				// initials in listing order. Example: b, A, a become A, b, a after the first pass
				// and A, a, b at the end.
				if (files[j].getName().toUpperCase().charAt(0) > files[j + 1].getName().toUpperCase().charAt(0)) {
					File temp = files[j];
					files[j] = files[j + 1];
					files[j + 1] = temp;
				}
			}
		}

		List<File> directoryList = new ArrayList<File>();
		List<File> fileList = new ArrayList<File>();

		// Splits the sorted array so folders come first, each group keeping its sorted order.
		for (File f : files) {
			if (f.isDirectory()) {
				directoryList.add(f);
			} else {
				fileList.add(f);
			}
		}

		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		// A filesystem root has no parent, so no "..." row is added there.
		if (currentFolder.getParent() != null) {
			map = new HashMap<String, Object>();
			map.put("fileName", "...");
			map.put("file", currentFolder.getParentFile());
			map.put("img", R.drawable.folder);
			datas.add(map);
		}

		for (File f : directoryList) {
			map = new HashMap<String, Object>();
			map.put("fileName", f.getName());
			map.put("file", f);
			map.put("img", R.drawable.folder);
			datas.add(map);
		}

		// 把所有文件加到集合中
		for (File f : fileList) {
			map = new HashMap<String, Object>();
			map.put("fileName", f.getName());
			map.put("file", f);
			map.put("img", R.drawable.file);
			datas.add(map);
		}
		// Only "fileName" and "img" are displayed; "file" stays in the map for the click listener.
		ListAdapter adapter = new SimpleAdapter(this, datas, R.layout.fileitem,
			new String[] { "fileName", "img" }, new int[] { R.id.filePathitem,
				R.id.fileImg });
		listFile.setAdapter(adapter);
	}

	/**
	 * 列出当前路径下的文件夹和以当前型号为后缀的文件
	 */
	private File[] getFiles() {
		File[] files = currentFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Folders always pass so the user can keep navigating; names are lower-cased
				// before the suffix test.
				return pathname.isDirectory()
					|| pathname.getName().toLowerCase().endsWith("." + model);
			}
		});
		// 无法列出目录内容时返回空数组
		if (files == null) {
			files = new File[0];
		}
		return files;
	}
}
