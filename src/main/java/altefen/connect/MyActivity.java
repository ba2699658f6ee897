/*
 * Base activity that removes the window title when created.
 */
package altefen.connect;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class MyActivity extends Activity {
    /**
     * Called when the activity is first created.
     */
    @SuppressWarnings("all")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before content is set, so subclasses set theirs after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
