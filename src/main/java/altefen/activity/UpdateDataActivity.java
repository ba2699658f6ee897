/*
 * Update-data screen that hands each action to an UpdateDataService built from this activity and
 * an UpdataDataView wrapper. Each public handler takes a View, matching the signature Android uses
 * for onClick handlers declared in layouts. A result for request code 56 passes the chosen
 * condition values back into the service.
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import altefen.activity.view.UpdataDataView;
import altefen.service.UpdateDataService;

/**
 * 更新数据的activity
 * 
 *
 */
public class UpdateDataActivity extends BlurActivity {
	private UpdateDataService service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_data);
		UpdataDataView v=new UpdataDataView(this);
		service=new UpdateDataService(this,v);
	}
	/**
	 * 取消
	 * @param view
	 */
	public void cancel(View view){
		// Tells the service to cancel before closing, whereas back only closes.
		service.cancel();
		finish();
	}
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	/**
	 * 确定
	 * @param view
	 */
	public void confirm(View view) {
		service.confirm();
	}
	/**
	 * 跳转到菜单筛选页面
	 * @param view
	 */
	public void toCondition(View view){
		service.changeCondition();
	}
	/**
	 * 打开帮助页面
	 * @param view
	 */
	public void toNote(View view) {
		service.setHelp();
	}
	/**
	 * 打开公告页面
	 * @param view
	 */
	public void msg(View view){
		service.msg();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 56:
			if(resultCode==RESULT_OK) {
				// Both extras fall back to -1 when absent, and the -1 values are still passed to
				// setCondition.
				int condition=data.getIntExtra("condition", -1);
				int conditionR=data.getIntExtra("conditionsResults", -1);
				service.setCondition(condition, conditionR);
			}
			break;

		}
	}
}
