/*
 * A blurred time-picking screen: its view and TimerTimeService come from the same layout. Confirm
 * hands off to the service, and cancel closes it.
 */
package altefen.activity;

import android.os.Bundle;
import android.view.View;

import altefen.activity.view.TimerTimeView;
import altefen.service.TimerTimeService;

public class TimerTimeActivity extends BlurActivity {

	private TimerTimeService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_time);
		TimerTimeView v=new TimerTimeView(TimerTimeActivity.this);
		service=new TimerTimeService(this, v);
		
	}
	
	public void confirm(View view){
		service.confirm();
	}
	
	public void cancel(View view){
		// Closes without setResult, so the caller receives RESULT_CANCELED.
		finish();
	}

}
