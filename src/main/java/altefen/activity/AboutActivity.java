/*
 * Shows the about screen: it binds five text views, applies the app fonts (the title with
 * FontService.str2), then fills two labels at runtime. The label in about_p_textView keeps its
 * layout text and gets suffixes chosen from SoftwareBin.encryptCode and
 * SoftwareBin.wifiOrBuletooth. about_cv2_textView gets the R.string.cv2 text followed by the
 * version name that getAppInfo reads from the package manager.
 */
package altefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import altefen.connect.SoftwareBin;
import altefen.service.FontService;

public class AboutActivity extends MyActivity{
	private TextView title_TextView;
	private TextView about_cv_textView;
	private TextView about_cv2_textView;
	private TextView about_p_textView;
	private TextView about_p2_textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
        title_TextView = (TextView) this.findViewById(R.id.title_textView);
        about_cv_textView = (TextView) this.findViewById(R.id.about_cv_textView);
        about_cv2_textView = (TextView) this.findViewById(R.id.about_cv2_textView);
        about_p_textView = (TextView) this.findViewById(R.id.about_p_textView);
        about_p2_textView = (TextView) this.findViewById(R.id.about_p2_textView);
        title_TextView.setText(R.string.about);
        FontService fontService = new FontService(this);
        fontService.setTypeface(title_TextView, FontService.str2);
        fontService.setTypeface(about_cv_textView);
        fontService.setTypeface(about_cv2_textView);
        fontService.setTypeface(about_p_textView);
        fontService.setTypeface(about_p2_textView);
        // The fixed string goes as-is into about_p2_textView, and the variable is then reused to
        // build the other label.
        String timString="Dec 17 2015 20:30";
        about_p2_textView.setText(timString);
        // Starts from the text the layout gave about_p_textView, so the suffixes are appended to
        // it; for example, with encryptCode -23 and wifiOrBuletooth 2 the label becomes that text
        // + " M" + "U" + "h".
        timString = about_p_textView.getText().toString();
        if(SoftwareBin.encryptCode == -23){
        	timString = timString+" M";
        }
        // One branch for each mode value from 0 to 3; any other value adds nothing before the
        // closing "h".
        if(SoftwareBin.wifiOrBuletooth == 0){
        	timString = timString+" ";
        }else if(SoftwareBin.wifiOrBuletooth == 1){
        	timString = timString + "B";
        }else if(SoftwareBin.wifiOrBuletooth == 2){
        	timString= timString + "U";
        }else if(SoftwareBin.wifiOrBuletooth == 3){
        	timString= timString + "UT";
        }
        timString = timString+"h";
        about_p_textView.setText(timString);
        about_cv2_textView.setText(getResources().getString(R.string.cv2)+getAppInfo());
    }
	public void back(View view) {
		finish();
	}
	/**
	 * Looks up versionName for this app's own package; any exception is swallowed and null is
	 * returned instead.
	 */
	private String getAppInfo() {
    	
	    try {
	        String pkName = this.getPackageName();
	        String versionName = this.getPackageManager().getPackageInfo(
	                pkName, 0).versionName;
	        return versionName;
	    } catch (Exception e) {
	    }
	
	    return null;
	}
}
