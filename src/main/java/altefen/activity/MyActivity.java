/*
 * Base activity for these screens that asks for a window with no title bar.
 */
package altefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class MyActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; subclasses call super.onCreate
		// before setting their layout, so the order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
}
