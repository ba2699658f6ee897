/*
 * Login screen that hands every action to a LoginService, which is built around a LoginView. The
 * public methods that take a View pass button clicks through to the service. Results from screens
 * started for result are routed by request code: 0 with RESULT_OK reports a successful login, and
 * 2 supplies a user name. The back key asks for confirmation before it closes the screen.
 */
package altefen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import altefen.activity.view.LoginView;
import altefen.bin.AlertConfirmBin;
import altefen.service.AlertDialogService;
import altefen.service.LoginService;

public class LoginActivity extends MyActivity {
    private LoginService loginService;
    private LoginView view;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.login); 
        view = new LoginView(this);
        loginService = new LoginService(this,view);
        // The service is built with the view and initialised only after setContentView, so the
        // view's widgets already exist.
        loginService.init();
       }
	@Override
	protected void onDestroy() {
		// Service teardown runs before the activity's own teardown.
		loginService.destory();
		super.onDestroy();
	}

    public void toRegister(View view) {
         loginService.toRegister();
    }
    public void login(View view) {
        loginService. login();
    }
    public void toskipLogin(View view) {
        loginService. toskipLogin();
    }
    
    public void toForgotPwd(View view){
    	loginService.toForgotPwd();
    }
    public void showName(View view){
    	loginService.showName();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 0:
			// Only a successful result counts; a cancelled one is ignored.
			if(resultCode == RESULT_OK){
				loginService.loginOk();
			}
			break;
		case 2: //传回了用户名
			if(resultCode == RESULT_OK){
				// The chosen user name comes back in the "name" extra and is handed to the
				// service.
				String name = data.getStringExtra("name");
				loginService.setName(name);
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity closes only through the dialog's
		// confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			AlertConfirmBin acb = AlertDialogService.getAlertConfrim(this, getString(R.string.sureexit));
			final Dialog d = acb.getD();
			d.show();
			acb.getCancel_Button().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			acb.getConfrim_Button().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tells the caller the login was cancelled, tears the service down and
					// finishes; onDestroy later calls destory again on this path.
					setResult(RESULT_CANCELED);
					loginService.destory();
					finish();
					d.dismiss();
				}
			});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
