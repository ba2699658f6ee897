/*
 * Hosts the DIY editing screen. The type extra of the launching intent picks either a DiyService
 * or a MenuChangeService, and both are driven by the same DiyView. Button handlers pass straight
 * through to that service, and results from child activities, keyed by request code, feed data,
 * image paths, timer values and types back into it. type and Categorychange are static, so they
 * keep the values of the most recently created screen.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import altefen.activity.view.DiyView;
import altefen.activity.view.UpdataDataView;
import altefen.help.PhotoHelp;
import altefen.service.DiyService;
import altefen.service.MenuChangeService;
import altefen.sql.SetupData;

public class DiyActivity extends MyActivity {
	public static final String Type = "type";
	public static final int DiyType = 1;
	/**
	 * Set in initService from the launching intent, so it holds the mode of the latest screen.
	 */
	public static int type = DiyType;
	public static final int ChangeMenuType = 2;
	/**
	 * Reset to 0 on each create and set to 1 once getType is pressed; it is static, so it can be
	 * read without an instance.
	 */
	public static int Categorychange=0;
	private DiyService service;
	private DiyView diyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy);
		diyView = new DiyView(this);
		// diyView must already exist here because both service types take it in their
		// constructors.
		initService();
		Categorychange=0;
	}

	private void initService() {
		// Unknown or missing type values fall back to DiyService, the same as DiyType.
		type = getIntent().getIntExtra(Type, DiyType);
		switch (type) {
		case DiyType:
			service = new DiyService(this, diyView);
			break;
		case ChangeMenuType:
			service = new MenuChangeService(this, diyView);
			break;
		default:
			service = new DiyService(this, diyView);
		}
	}

	public void back(View view) {
		finish();
	}

	public void toMethod(View view) {
		service.toMethod();
	}

	public void save(View view) {
		service.save();
	}

	public void getType(View view) {
		Categorychange=1;
		service.getType();
	}

	public void confirm(View view) {
		service.confirm();
	}

	public void timer(View view) {
		service.timer();
	}

	public void getImage(View view) {
		service.getImage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Request 1 takes its data from the static UpdataDataView.db rather than from the
				// result intent.
				service.setDataBin(UpdataDataView.db);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				service.setImage(path);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				int hour = data.getIntExtra("hour", -1);
				int minute = data.getIntExtra("minute", -1);
				// Requests 3 and 4 differ only in the last argument, 0 or 1; a missing hour or
				// minute arrives as -1.
				service.toTimer(hour, minute, 0);
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				int hour = data.getIntExtra("hour", -1);
				int minute = data.getIntExtra("minute", -1);
				service.toTimer(hour, minute, 1);
			}
			break;
		case 10:
			if (resultCode == RESULT_OK) {
				int type = data.getIntExtra("type", -1);
				service.setType(type);
			}
			break;
		case 55:
				if(resultCode == RESULT_OK) {
					String path = data.getStringExtra("SelectImagePath");
					service.CropImage(path);
				}
			break;
		//只保存并裁减
		case 101:
			if(resultCode == RESULT_OK) {
				// The image path comes from the value saved earlier under
				// PhotoHelp.STR_IMAGE_PATH, not from the result intent.
				mSetupData = SetupData.getSetupData(DiyActivity.this);
				String path = mSetupData.read(PhotoHelp.STR_IMAGE_PATH);		
				service.CropImage(path);
				Log.d("bjx", "DiyActivity. imgpath =  " + path);
			}
			break;
		}
	}
	private SetupData mSetupData;
	protected void onDestroy() {
		if (type == DiyType) {
		}
		super.onDestroy();
	}
	
}
