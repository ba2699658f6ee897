/*
 * Shows the data screen by binding a DataShowView to the data_show layout; back just closes it.
 */
package altefen.activity;

import android.os.Bundle;
import android.view.View;

import altefen.activity.view.DataShowView;

public class DataShowActivity extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_show);
		new DataShowView(this);
	}
	public void back(View view){
		this.finish();
	}
}
