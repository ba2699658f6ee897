/*
 * Builds one row of a scan list showing an address and a toggle; rows share a single selection
 * through the static ip_real, which holds the checked row's my_ip_real or an empty string.
 */
package altefen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import altefen.activity.R;
import altefen.activity.view.WifiScanView;

public class ScanItem {
     private View v;
     private TextView tv;
     private LayoutInflater li;
     /**
      * Static, so one value is shared by every ScanItem.
      */
     public static String ip,ip_real;
     public ToggleButton toggleButton;
     public String my_ip_real;
     
     public ScanItem(Context context,String ip,String my_ip){
    	 li=LayoutInflater.from(context);
    	 v=li.inflate(R.layout.wifi_scan_item, null);
    	 tv=(TextView)v.findViewById(R.id.textView);
    	 toggleButton=(ToggleButton)v.findViewById(R.id.toggleButton);
    	 tv.setText(ip);
    	 this.my_ip_real=my_ip;
    	 initListener();
     }
     
     private void initListener() {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(toggleButton.isChecked()){
					toggleButton.setChecked(false);
				}
				else{
					WifiScanView.clearselect();
					toggleButton.setChecked(true);
				}
				isCheck();
			}
		});
		
		toggleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle has already switched when onClick runs, so this tests the new state.
				if(toggleButton.isChecked()){
					WifiScanView.clearselect();
					toggleButton.setChecked(true);
				}
				else{
					toggleButton.setChecked(false);
				}
				isCheck();
			}
		});
	}

	private void isCheck() {
    	if(toggleButton.isChecked()){
    		ScanItem.ip_real=my_ip_real;
		}
    	else{
    		ScanItem.ip_real="";
    	}
	}

	/**
	 * Changes only the toggle; ip_real is left as it was.
	 */
	public void setselect(Boolean b){
    	 
    	 toggleButton.setChecked(b);
     }

	public View getV() {
		return v;
	}

	/**
	 * The click listener stays on the view inflated in the constructor.
	 */
	public void setV(View v) {
		this.v = v;
	}
}
