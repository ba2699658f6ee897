package altefen.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import altefen.activity.view.ForgotPwdView;
import altefen.service.ForgotPwdService;

/**
 * Activity forgot PWD
 * 
 */
public class ForgotPwdActivity extends BlurActivity{
	/**
	 * Activity for the forgot-password form, shown over a blurred background.
	 */
	private ForgotPwdView v;
	private ForgotPwdService service;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pwd);
        // Blur what is behind the window
      	getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,  
      			WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
      	
      	// The view is built first because the service is given it at construction.
      	v=new ForgotPwdView(this);
      	service=new ForgotPwdService(this,v);
    }   
    /**
     * Click event cancel
     */
    public void cancel(View view){
    	finish();
    }
    
    /**
     * Click event confirm
     */
    public void confirm(View view){
    	// Sending is delegated to the service, which was given the view.
    	service.sendEmail();
    }
}
