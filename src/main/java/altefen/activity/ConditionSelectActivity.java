/*
 * Shows the condition_select layout and passes both of its button handlers to a
 * ConditionSelectView built for this activity.
 */
package altefen.activity;

import android.os.Bundle;
import android.view.View;

import altefen.activity.view.ConditionSelectView;

public class ConditionSelectActivity extends MyActivity {
	ConditionSelectView conditionSelectView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.condition_select);
		conditionSelectView = new ConditionSelectView(this);
	}
	
	public void back(View view){
		conditionSelectView.back();
	}
	
	/**
	 * Same call as back, so confirming has no separate path here.
	 */
	public void Confirm(View view){
		conditionSelectView.back();
	}
}
