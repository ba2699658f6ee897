/*
 * Lets the user pick an image from external storage. A background thread walks the storage tree
 * and collects one list of image paths per folder. After each folder, showImage posts
 * loadGridView, and the handler replaces the wait panel with the folder grid. The adapters get
 * mHandler. They post To2 with one folder's paths to open it, or AddImage with a file path, which
 * is returned as the result under SelectImagePath. isFolderOpen records which grid is showing, and
 * return1 uses it to step back from a folder or leave.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.adaper.GridViewAdaper1;
import altefen.adaper.GridViewAdaper2;
import altefen.service.FontService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectImageActivity extends MyActivity {

	private TextView title_textView;
	private GridView mGridView;
	private GridViewAdaper1 mAdaper1;
	private LinearLayout wait_linearLayout;
	private FontService fontService;
	/**
	 * Written on the main thread by the handler and return1, and read by the scan thread in
	 * showImage.
	 */
	private boolean isFolderOpen = false;

	/**
	 * Message codes for mHandler: To2 carries a List<String> for one folder, AddImage carries a
	 * path String, and loadGridView carries nothing.
	 */
	public static final int To2 = 0;
	public static final int AddImage = 1;
	public static final int loadGridView = 2;
	
	public static final String AddImage2 = "AddImage2";
	public static final String SelectImagePath = "SelectImagePath";
	
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case To2:
				isFolderOpen = true;
				List<String> list = (List<String>) msg.obj;
				GridViewAdaper2 mAdaper2 = new GridViewAdaper2(mHandler,
						list,SelectImageActivity.this);
				mGridView.setAdapter(mAdaper2);

				break;
			case AddImage:
				String path = (String) msg.obj;
				addImage(path);
				break;
			case loadGridView:
				if (mAdaper1 != null) {
					// Swaps in the latest folder adapter and hides the wait panel; this repeats as
					// each folder is found.
					mGridView.setAdapter(mAdaper1);
					mGridView.setVisibility(View.VISIBLE);
					wait_linearLayout.setVisibility(View.GONE);
				} else {
					ToastNew.makeText(SelectImageActivity.this,
							R.string.imgloadfailed, Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectimage);

		mGridView = (GridView) findViewById(R.id.image_gridView);
		wait_linearLayout = (LinearLayout) findViewById(R.id.wait_linearLayout);
		
		init();
		loadGridView();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// initView runs before initFont because initFont sets the typeface on title_textView.
		initView();
		initService();
		initFont();
	}

	/**
	 * 设置字体
	 */
	private void initFont() {
		fontService.setTypeface(title_textView, FontService.str2);
	}

	/**
	 * 初始化服务
	 */
	private void initService() {
		fontService = new FontService(this);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		title_textView=(TextView) findViewById(R.id.title_textView);
	}

	/**
	 * 加载GridView
	 */
	private void loadGridView() {
		new Thread() {
			public void run() {

				List<List<String>> pathList = SelectImageActivity.this
						.getImages();
				// This final call runs even when no folder held images, so an empty grid replaces
				// the wait panel.
				showImage(pathList);
				super.run();
			};

		}.start();
	}

	/**
	 * 显示图片
	 * 
	 * @param pathList
	 */
	private void showImage(List<List<String>> pathList) {

		// This is called from the scan thread once per folder that has images and again at the
		// end. Each call replaces mAdaper1 with a copy of the list so far, which the scan no
		// longer changes. No refresh is sent while a folder's images are shown.
		mAdaper1 = new GridViewAdaper1(mHandler, new ArrayList<List<String>>(pathList), this);
		// While a folder is open the grid is left alone; return1 later shows whatever mAdaper1
		// holds by then.
		if (!isFolderOpen) {
			mHandler.sendEmptyMessage(loadGridView);
		}
	}

	/**
	 * 添加图片
	 */
	private void addImage(String path) {
		Intent in=new Intent();
		in.putExtra(SelectImagePath, path);
		setResult(RESULT_OK, in);
		finish();
	}

	/**
	 * 返回1
	 * 
	 * @param view
	 */
	public void return1(View view) {
		if (isFolderOpen) {
			// Goes back from a folder's images to the folder grid; a second press with no folder
			// open closes the screen.
			mGridView.setAdapter(mAdaper1);
			isFolderOpen = false;
		} else {
			finish();
		}
	}

	/**
	 * 获得所有的图片名字
	 * 
	 */
	private List<List<String>> getImages() {

		List<List<String>> list = new ArrayList<List<String>>();

		String sdPath = "";

		try {
			// If external storage is not mounted, the list stays empty.
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				Log.v("tag", "有sdk");
				// getCanonicalPath can throw IOException; the catch below then returns the list as
				// it is.
				sdPath = Environment.getExternalStorageDirectory()
						.getCanonicalPath();
				Log.v("tag", "adpath:" + sdPath);
				getFileDir(sdPath, list);
			} else {
				Log.v("tag", "没有SDK");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Walks the tree depth first, making one list from each folder's own image files. A folder's
	 * list is added only after its subfolders are walked, so children come before their parent.
	 * For example, /sd/a.jpg and /sd/x/b.png give [[/sd/x/b.png], [/sd/a.jpg]].
	 */
	public void getFileDir(String filePath, List<List<String>> list) {
		List<String> images = new ArrayList<String>();
		try {
			File f = new File(filePath);
			File[] files = f.listFiles();
			if (files != null) {
				int count = files.length;
				for (int i = 0; i < count; i++) {
					File file = files[i];
					String filepath = file.getAbsolutePath();
					String path = file.getPath();
					// Paths ending in "picshow" or "DCIM" are skipped completely: not listed and
					// not descended into.
					if (!filepath.endsWith("picshow")
							&& !filepath.endsWith("DCIM")) {
						// Matching is case-sensitive on the end of the path, without a dot, so
						// "photo.JPG" is not listed.
						if (filepath.endsWith("jpg")
								|| filepath.endsWith("gif")
								|| filepath.endsWith("bmp")
								|| filepath.endsWith("png")) {
							images.add(path);
						} else if (file.isDirectory()) {
							getFileDir(path, list);
						}
					}
				}
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			// In finally, so images found before an exception are still added and shown.
			if (images.size() > 0) {
				list.add(images);
				showImage(list);
			}
		}
	}
}
