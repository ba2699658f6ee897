/*
 * Lets the user browse external storage folder by folder and return one folder path. loadData
 * lists only the subfolders of currentFolder, sorted by first letter, with a "..." row for the
 * parent when there is one. Tapping a readable folder makes it current, shows its path in the
 * filePath field and reloads. confirm returns the text in that field under the "path" extra with
 * RESULT_OK, while back and cancel finish without setting a result.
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
import altefen.service.FontService;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceFolderActivity extends MyActivity {

	private ListView listFile;
	private EditText filePath;
	private File currentFolder;
	private FontService fontService;
	private Button folder_confirm_button;
	private TextView import_title_textView;
	public static final int CHOICEFILE = 1; // 打开选择文件标识
	public static final String FILEPATH = "filePath"; // 存放选择的文件路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_folder);
		init();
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
				// An unreadable folder is not entered; a toast shows and currentFolder is
				// unchanged.
				if (f.canRead()) {
					// 如果是文件夹，就把路径传到listFile,刷新listFile的数据
					if (f.isDirectory()) {
						currentFolder = f;
						filePath.setText(f.getAbsolutePath());
						loadData();
					} else {
						// Returns RESULT_OK without an Intent, so no "path" extra reaches the
						// caller from this branch.
						setResult(RESULT_OK);
						ChoiceFolderActivity.this.finish();
					}
				} else {
					ToastNew.makeText(ChoiceFolderActivity.this, R.string.readerror, Toast.LENGTH_LONG).show();
				}
			}
		});
		// Runs after currentFolder and the click listener are set, so browsing starts at external storage.
		loadData();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Runs after setContentView so the title and confirm button lookups find views in
		// choice_folder.
		fontService = new FontService(this);
		import_title_textView = (TextView) findViewById(R.id.title_textView);
		folder_confirm_button = (Button) findViewById(R.id.folder_confirm_button);

		import_title_textView.setText(R.string.getPath);
		// 设置字体
		fontService.setTypeface(import_title_textView, FontService.str2);
		fontService.setTypeface(folder_confirm_button);
	}

	/**
	 * 结束
	 * 
	 * @param view
	 */
	public void back(View view) {
		ChoiceFolderActivity.this.finish();
	}

	/**
	 * 列出指定路径下的所有文件夹,按首字母排序
	 */
	private void loadData() {
		File[] files = currentFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Only folders are accepted, so every entry later lands in directoryList.
				return pathname.isDirectory();
			}
		});
		// 无法列出目录内容时按空目录处理
		if (files == null) {
			files = new File[0];
		}
		for (int i = 0; i < files.length; i++) {
			for (int j = 0; j < (files.length - i - 1); j++) {
				// Compares only the upper-cased first character, and swaps need a strict >, so
				// equal initials keep their listing order. Example: Music, data, Alarms sort to
				// Alarms, data, Music.
				if (files[j].getName().toUpperCase().charAt(0) > files[j + 1].getName().toUpperCase().charAt(0)) {
					File temp = files[j];
					files[j] = files[j + 1];
					files[j + 1] = temp;
				}
			}
		}

		List<File> directoryList = new ArrayList<File>();
		List<File> fileList = new ArrayList<File>();

		for (File f : files) {
			if (f.isDirectory()) {
				directoryList.add(f);
			} else {
				fileList.add(f);
			}
		}


		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		// getParent is null at a filesystem root, so the "..." row appears only below it; its
		// "file" is the parent, so tapping it goes up one level.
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
		// The "file" key is not displayed but is read back by the click listener.
		ListAdapter adapter = new SimpleAdapter(this, datas, R.layout.fileitem,
			new String[] { "fileName", "img" }, new int[] { R.id.filePathitem,
				R.id.fileImg });
		listFile.setAdapter(adapter);
	}
	
	/**
	 * 确认文件夹
	 * @param view
	 */
	public void confirm(View view){
		// Takes the field's current text, not currentFolder, so the result is whatever the
		// EditText shows at this moment.
		String path = filePath.getText().toString();
		Intent in = new Intent();
	      in.putExtra("path", path);
	      setResult(RESULT_OK, in);
	      ChoiceFolderActivity.this.finish();
	}
	
	/**
	 * 取消选择文件夹
	 * @param view
	 */
	public void cancel(View view){
		ChoiceFolderActivity.this.finish();
	}
}
