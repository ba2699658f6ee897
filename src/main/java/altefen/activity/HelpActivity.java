/*
 * Shows the help screen: applies the app fonts to its title, labels and two buttons, and opens the
 * address from a string resource in an external viewer. Each topic handler starts
 * GuideViewDemoActivity with an "index" extra, using one value from 0 to 8 per handler. onCreate
 * must create the FontService and look up the views before initFont styles them.
 */
package altefen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import altefen.guide.GuideViewDemoActivity;
import altefen.service.FontService;

public class HelpActivity extends MyActivity  {
	private Button 	l_Button,d_Button;
	private TextView title_TextView,user_TextView;	
	private TextView set_1_TextView,set_2_TextView,set_3_TextView,set_4_TextView,set_5_TextView;
	private TextView set_6_TextView;
	private TextView set_7_TextView,set_8_TextView,set_9_TextView,set_10_TextView,set_11_TextView;
	private TextView set_0_TextView;
	private FontService fontService;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// Order matters: fontService is created here and the views are found in initView, and
		// initFont uses both.
		initService();
		initView();
		initFont();		
	}
	
	private void initFont() {
		// The title gets the FontService.str2 face; every other label and both buttons use the
		// default one.
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(user_TextView);
		fontService.setTypeface(set_1_TextView);
		fontService.setTypeface(set_2_TextView);
		fontService.setTypeface(set_3_TextView);
		fontService.setTypeface(set_4_TextView);
		fontService.setTypeface(set_5_TextView);
		fontService.setTypeface(set_6_TextView);
		fontService.setTypeface(set_7_TextView);
		fontService.setTypeface(set_8_TextView);
		fontService.setTypeface(set_9_TextView);
		fontService.setTypeface(set_10_TextView);
		fontService.setTypeface(set_11_TextView);
		fontService.setTypeface(set_0_TextView);
		fontService.setTypeface(d_Button);
		fontService.setTypeface(l_Button);
	}
	
	private void initService() {
		fontService=new FontService(this);
	}

	private void initView() {
		d_Button=(Button) findViewById(R.id.d_button);
		l_Button=(Button) findViewById(R.id.l_button);
		title_TextView=(TextView) findViewById(R.id.title_textView);
		// The title text is set from R.string.help here.
		title_TextView.setText(R.string.help);		
		user_TextView=(TextView) findViewById(R.id.user_textView);			
		set_1_TextView=(TextView) findViewById(R.id.set_1_textView);
		set_2_TextView=(TextView) findViewById(R.id.set_2_textView);
		set_3_TextView=(TextView) findViewById(R.id.set_3_textView);
		set_4_TextView=(TextView) findViewById(R.id.set_4_textView);
		set_5_TextView=(TextView) findViewById(R.id.set_5_textView);
		
		set_6_TextView=(TextView) findViewById(R.id.set_6_textView);
		set_7_TextView=(TextView) findViewById(R.id.set_7_textView);
		set_8_TextView=(TextView) findViewById(R.id.set_8_textView);
		set_9_TextView=(TextView) findViewById(R.id.set_9_textView);
		set_10_TextView=(TextView) findViewById(R.id.set_10_textView);
		set_11_TextView=(TextView) findViewById(R.id.set_11_textView);
		set_0_TextView=(TextView) findViewById(R.id.set_0_textView);
	}	
	
	public void webClick(View view){
    	// The address is read from R.string.websitenew. ACTION_VIEW lets the system pick an app to
    	// open it, and startActivity throws ActivityNotFoundException if no app can.
    	Uri uri = Uri.parse(getResources().getString(R.string.websitenew));
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	startActivity(it);
    }
	
	/**
	 * The topic handlers differ only in the "index" extra: 0 here, rising by one per handler in
	 * declaration order up to 8 for Upload_recipe.
	 */
	public void First_connection(View view) {
		Intent in = new Intent(this, GuideViewDemoActivity.class);
		in.putExtra("index", 0);
		startActivity(in);
	}
	public void Repeated_connection(View view) {
		Intent in = new Intent(this, GuideViewDemoActivity.class);
		in.putExtra("index", 1);
		startActivity(in);
	}
	public void Lost_connection(View view) {
		Intent in = new Intent(this, GuideViewDemoActivity.class);
		in.putExtra("index", 2);
		startActivity(in);
	}
	public void Main_page(View view) {
		Intent in = new Intent(this, GuideViewDemoActivity.class);
		in.putExtra("index", 3);
		startActivity(in);
	}
	public void Recipe_creation(View view) {
		Intent in = new Intent(this, GuideViewDemoActivity.class);
		in.putExtra("index", 4);
		startActivity(in);
	}
	public void Import_recipes(View view) {
		Intent in = new Intent(this, GuideViewDemoActivity.class);
		in.putExtra("index", 5);
		startActivity(in);
	}
	public void Export_recipes(View view) {
		Intent in = new Intent(this, GuideViewDemoActivity.class);
		in.putExtra("index", 6);
		startActivity(in);
	}
	public void Download_recipe(View view) {
		Intent in = new Intent(this, GuideViewDemoActivity.class);
		in.putExtra("index", 7);
		startActivity(in);
	}
	public void Upload_recipe(View view) {
		Intent in = new Intent(this, GuideViewDemoActivity.class);
		in.putExtra("index", 8);
		startActivity(in);
	}	
	
	/**
	 * Closes the help screen and returns to the previous activity.
	 */
	public void back(View view) {
		finish();
	}
}
