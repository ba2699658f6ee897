/*
 * Lists previously saved names, one Item row each. Tapping a name returns it to the caller in the
 * "name" extra. The delete button hides that row, and the screen closes once no row is active.
 * When the activity is destroyed, the names still active are written back to "allName", each
 * prefixed with "-". For example, rows "Soup" and "Rice" give "-Soup-Rice".
 */
package altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.connect.MyLog;
import altefen.help.SaveNameHelp;
import altefen.sql.SetupData;

import java.util.ArrayList;
import java.util.List;

public class SaveNameActivity extends BlurActivity {
	
	private List<Item> list;
	private LinearLayout item_linearLayout;
	private SetupData setupData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.save_name);

		setupData=SetupData.getSetupData(this);
		
		item_linearLayout=(LinearLayout) findViewById(R.id.item_linearLayout);
		
		list=new ArrayList<Item>();
		
		String[] strs=SaveNameHelp.getStrs(SaveNameActivity.this);
		for(String s:strs){
			// Null and empty entries from getStrs get no row.
			if(s!=null&&!s.equals("")){
				list.add(new Item(SaveNameActivity.this,s));
			}
		}
		for(Item item:list){
			addlistener(item);
		}
		for(Item item:list){
			item_linearLayout.addView(item);
		}
	}

	private void addlistener(final Item item) {
		TextView tv=item.getNameView();
		ImageButton ib=item.getDeleteButton();
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String s=item.getText();
				Intent in=new Intent();
				in.putExtra("name", s);
				setResult(RESULT_OK, in);
				finish();
			}
		});
		
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				item.setGone();
				haveItem();
			}
		});
	}

	/**
	 * 检查是否有View 
	 */
	private void haveItem() {
		// Counts rows still active after a delete; at zero the screen finishes, and onDestroy then
		// saves an empty "allName".
		int i=0;
		for(Item item:list){
			if(item.isActive()){
				i++;
			}
		}
		if(i==0){
			MyLog.log("退出");
			finish();
		}
	}

	/**
	 * 保存现在剩余的View 是哪个
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hidden rows are dropped here, so a delete only becomes permanent when the activity is
		// destroyed.
		String s="";
		for(Item item:list){
			if(item.isActive()){
				s=s+"-"+item.getText();
			}
		}
		setupData.save("allName", s);
	}
	
	
	
}
