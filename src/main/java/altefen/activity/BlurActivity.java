/*
 * After MyActivity's setup, turns on blur-behind and a 0.5 dim on the window, so subclasses appear
 * over the previous screen.
 */
package altefen.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * 此类将MyActivity中的onCreate方法设置为全透明，背景半透明，便于模糊显示页面
 */
public class BlurActivity extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,  
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);  
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		// dimAmount runs from 0 (no dim) to 1 (fully dark) and takes effect through the
		// FLAG_DIM_BEHIND added next.
		lp.dimAmount=0.5f;
		getWindow().setAttributes(lp); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 	
	}
}
