/*
 * Lets the user pick maxselect of five recipe slots, shown as checkbox rows, and hands the picked
 * 1-based positions back to the caller through the static downloadposlist with RESULT_OK. Slot
 * names come from locally stored recipes matching the current language. They are refreshed when a
 * "myReceiver" broadcast with data 2 delivers the list held by UploadService. Row clicks apply the
 * selection rules, and each checkbox state change swaps its indicator drawable. getSum recounts
 * after every click, so curselect and downloadposlist follow the boxes, and Confirm finishes only
 * once the count reaches maxselect.
 */
package altefen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.bin.MenuBin;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.MenuOneTypeService;
import altefen.service.MenuService;
import altefen.service.UploadService;
import altefen.sql.MenuSQLService;

import java.util.ArrayList;
import java.util.List;

public class DownloadSelectActivity extends MyActivity {
	private  TextView textView1,textView2,textView3,textView4,textView5;
	private  TextView textViewcheck1,textViewcheck2,textViewcheck3,textViewcheck4,textViewcheck5;
	private  TextView title_textView;
	private   LinearLayout layout_check1,layout_check2,layout_check3,layout_check4,layout_check5;
	private   CheckBox	checkBox1,checkBox2,checkBox3,checkBox4,checkBox5;
	private FontService fontService;
	
	/**
	 * Static so the caller can read it after this activity finishes. getSum rebuilds it as 1-based
	 * slot positions in ascending order, e.g. boxes 2 and 4 checked gives [2, 4]; it is null until
	 * getSum first runs.
	 */
	public static List<Integer> downloadposlist=null;
	private MyBroadcast mb;
	private MenuSQLService menuSQLService;
	private List<MenuBin> bins;
	MenuService menuService;
	
	UploadService uploadService;
	
	
	/**
	 * Placeholder text; onCreate replaces every entry with the localized R.string.Norecipes before
	 * anything is shown.
	 */
	String[] recipesnames=new String[]{"No recipes","No recipes","No recipes","No recipes","No recipes"};
	/**
	 * 1 where the slot at that index holds a recipe from bins, 0 for an empty slot; the click
	 * rules use it so selected empty slots stay contiguous.
	 */
	int[] hasrecipes=new int[]{0,0,0,0,0};
	/**
	 * Number of slots that must be chosen; replaced by the "maxselect" intent extra when present,
	 * otherwise stays 1.
	 */
	int maxselect=1;
	int curselect=0;/*choose count*/
	String Norecipes="";

	Intent myintent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_select);
        menuService=new MenuService(DownloadSelectActivity.this);
        Norecipes=getResources().getString(R.string.Norecipes);
        for (int i = 0; i < recipesnames.length; i++) {
        	recipesnames[i]=Norecipes;
		}
        
        curselect=0;
		
        myintent=getIntent();
		maxselect=myintent.getIntExtra("maxselect",maxselect);
        initView();
        // First pass shows the placeholder names before the database query fills bins.
        updateView();
        // create MenuSQLService and register the broadcast receiver
        menuSQLService = new MenuSQLService(this);
        initBroadcast();
        uploadService = new UploadService(this);
        uploadService.read();
        // Runs before the query below, which reads MenuShowActivity.language.
        MenuShowActivity.getLanguage(this);

		// initData calls bins.size(), so it must run only after this assignment.
		bins = menuSQLService.selectIsUploadAndLanguage(1, MenuShowActivity.language,0);
		
		initData();
		updateView();
		initFont();
    }
    
    /*according to bins updata recipes Names*/
    void initData(){
    	// Slot i takes the i-th entry of bins. With 3 bins, slots 0-2 get names and hasrecipes 1,
    	// while slots 3 and 4 revert to the placeholder with 0; entries beyond the fifth are not
    	// shown.
    	for (int i = 0; i < 5; i++) {
    		if (i<bins.size()) {
    			recipesnames[i]=bins.get(i).getName();
    			hasrecipes[i]=1;
			}else {
				recipesnames[i]=Norecipes;
				hasrecipes[i]= 0;
			}
		}
    }
    
    
    /**
	 * return to the last interface
	 */
	public void back(View view) {
		finish();
	}
	
	
    private void initView() {
    	textView1=(TextView) findViewById(R.id.textView1);
    	textView2=(TextView) findViewById(R.id.textView2);
    	textView3=(TextView) findViewById(R.id.textView3);
    	textView4=(TextView) findViewById(R.id.textView4);
    	textView5=(TextView) findViewById(R.id.textView5);
    	
    	textViewcheck1=(TextView) findViewById(R.id.textViewcheck1);
    	textViewcheck2=(TextView) findViewById(R.id.textViewcheck2);
    	textViewcheck3=(TextView) findViewById(R.id.textViewcheck3);
    	textViewcheck4=(TextView) findViewById(R.id.textViewcheck4);
    	textViewcheck5=(TextView) findViewById(R.id.textViewcheck5);
    	title_textView =(TextView) findViewById(R.id.title_textView);
    	 
    	layout_check1=(LinearLayout) findViewById(R.id.layout_check1);
    	layout_check2=(LinearLayout) findViewById(R.id.layout_check2);
    	layout_check3=(LinearLayout) findViewById(R.id.layout_check3);
    	layout_check4=(LinearLayout) findViewById(R.id.layout_check4);
    	layout_check5=(LinearLayout) findViewById(R.id.layout_check5);
    	
    	checkBox1=(CheckBox) findViewById(R.id.checkBox1);
    	checkBox2=(CheckBox) findViewById(R.id.checkBox2);
    	checkBox3=(CheckBox) findViewById(R.id.checkBox3);
    	checkBox4=(CheckBox) findViewById(R.id.checkBox4);
    	checkBox5=(CheckBox) findViewById(R.id.checkBox5);
    	
    	// Checkbox listeners only restyle the indicators; the selection rules live in
    	// slotClickListener on the rows.
    	checkBox1.setOnCheckedChangeListener(myCheckedChangeListener);
    	checkBox2.setOnCheckedChangeListener(myCheckedChangeListener);
    	checkBox3.setOnCheckedChangeListener(myCheckedChangeListener);
    	checkBox4.setOnCheckedChangeListener(myCheckedChangeListener);
    	checkBox5.setOnCheckedChangeListener(myCheckedChangeListener);
    	
    	layout_check1.setOnClickListener(slotClickListener);
    	layout_check2.setOnClickListener(slotClickListener);
    	layout_check3.setOnClickListener(slotClickListener);
    	layout_check4.setOnClickListener(slotClickListener);
    	layout_check5.setOnClickListener(slotClickListener);
    	
    	
    	
	}
    
    /* slotClickListener*/
    private View.OnClickListener slotClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Snapshot of the count before this click; the checks below use these copies while the
			// field is reassigned. For rows 2-5, selecting is refused with a toast when the count
			// already equals maxselect. A row can also only be selected when the row above is
			// checked or holds a recipe.
			int curselect=DownloadSelectActivity.this.curselect;
			int maxselect=DownloadSelectActivity.this.maxselect;
			switch (view.getId()) {
			case R.id.layout_check1:
				// Row 1 has no row above, so only the maxselect limit applies, and a refusal shows
				// no toast.
				if (!checkBox1.isChecked()) {
					if (curselect>=maxselect) {
						checkBox1.setChecked(false);
						DownloadSelectActivity.this.curselect=getSum();
					}else {
						checkBox1.setChecked(true);
					}
				}else {
					// Unchecking an empty slot is blocked while the next slot is checked or
					// stored, so the chosen empty slots never leave a gap. The box is set back to
					// checked and a dialog is shown.
					if (hasrecipes[0]==0&&(checkBox2.isChecked()||hasrecipes[1]==1)) {
						checkBox1.setChecked(true);
						/*prompt cannot cancel*/
						AlertDialogService.getMsg(DownloadSelectActivity.this, R.string.cantcancel).show();
						DownloadSelectActivity.this.curselect=getSum();
					} else {
						checkBox1.setChecked(false);
					}
				}
				
				// Recount after every branch so the next click compares against the real number of
				// checked boxes.
				DownloadSelectActivity.this.curselect=getSum();
				break;
			case R.id.layout_check2:
				if (!checkBox2.isChecked()) {
					if (curselect>=maxselect) {
						checkBox2.setChecked(false);
						ToastNew.makeText(DownloadSelectActivity.this, R.string.outofrange, 1000).show();
						DownloadSelectActivity.this.curselect=getSum();
						/*prompt out of range*/
					}else {
						// Example: maxselect 2 and only slot 1 stored. Clicking row 3 first is
						// refused here because row 2 is unchecked and empty; clicking row 2 and
						// then row 3 succeeds and leaves curselect at 2.
						if ((!checkBox1.isChecked())&& hasrecipes[0]==0) {
							/*prompt cannot chose*/
							checkBox2.setChecked(false);
							ToastNew.makeText(DownloadSelectActivity.this, R.string.cantchose, 1000).show();
							DownloadSelectActivity.this.curselect=getSum();
						}else {
							/*can chose*/
							checkBox2.setChecked(true);
						}
					}
				}else {
					if (hasrecipes[1]==0&&(checkBox3.isChecked()||hasrecipes[2]==1)) {
						checkBox2.setChecked(true);
						AlertDialogService.getMsg(DownloadSelectActivity.this, R.string.cantcancel).show();
						DownloadSelectActivity.this.curselect=getSum();
					} else {
						checkBox2.setChecked(false);
					}
					
				}
				DownloadSelectActivity.this.curselect=getSum();
				break;
			case R.id.layout_check3:
				if (!checkBox3.isChecked()) {
					if (curselect>=maxselect) {
						checkBox3.setChecked(false);
						ToastNew.makeText(DownloadSelectActivity.this, R.string.outofrange, 1000).show();
						DownloadSelectActivity.this.curselect=getSum();
						/*prompt out of range*/
					}else {
						if ((!checkBox2.isChecked())&& hasrecipes[1]==0) {
							/*prompt cannot chose*/
							checkBox3.setChecked(false);
							ToastNew.makeText(DownloadSelectActivity.this, R.string.cantchose, 1000).show();
							DownloadSelectActivity.this.curselect=getSum();
						}else {
							/*can chose*/
							checkBox3.setChecked(true);
						}
					}
				}else {
					if (hasrecipes[2]==0&&(checkBox4.isChecked()||hasrecipes[3]==1)) {
						checkBox3.setChecked(true);
						AlertDialogService.getMsg(DownloadSelectActivity.this, R.string.cantcancel).show();
						DownloadSelectActivity.this.curselect=getSum();
					} else {
						checkBox3.setChecked(false);
					}
				}
				DownloadSelectActivity.this.curselect=getSum();
				break;
			case R.id.layout_check4:
				if (!checkBox4.isChecked()) {
					if (curselect>=maxselect) {
						checkBox4.setChecked(false);
						ToastNew.makeText(DownloadSelectActivity.this, R.string.outofrange, 1000).show();
						DownloadSelectActivity.this.curselect=getSum();
						/*prompt out of range*/
					}else {
						if ((!checkBox3.isChecked())&& hasrecipes[2]==0) {
							/*prompt cannot chose*/
							checkBox4.setChecked(false);
							ToastNew.makeText(DownloadSelectActivity.this, R.string.cantchose, 1000).show();
							DownloadSelectActivity.this.curselect=getSum();
						}else {
							/*can chose*/
							checkBox4.setChecked(true);
						}
					}
				}else {
					if (hasrecipes[3]==0&&(checkBox5.isChecked()||hasrecipes[4]==1)) {
						checkBox4.setChecked(true);
						AlertDialogService.getMsg(DownloadSelectActivity.this, R.string.cantcancel).show();
						DownloadSelectActivity.this.curselect=getSum();
					} else {
						checkBox4.setChecked(false);
					}
				}
				DownloadSelectActivity.this.curselect=getSum();
				break;
			case R.id.layout_check5:
				if (!checkBox5.isChecked()) {
					if (curselect>=maxselect) {
						checkBox5.setChecked(false);
						ToastNew.makeText(DownloadSelectActivity.this, R.string.outofrange, 1000).show();
						DownloadSelectActivity.this.curselect=getSum();
						/*prompt out of range*/
					}else {
						if ((!checkBox4.isChecked())&& hasrecipes[3]==0) {
							/*prompt cannot chose*/
							checkBox5.setChecked(false);
							ToastNew.makeText(DownloadSelectActivity.this, R.string.cantchose, 1000).show();
							DownloadSelectActivity.this.curselect=getSum();
						}else {
							/*can chose*/
							checkBox5.setChecked(true);
						}
					}
				}else {
					// The last row has no row below, so unchecking it is always allowed.
					checkBox5.setChecked(false);
				}
				DownloadSelectActivity.this.curselect=getSum();
				break;

			default:
				break;
			}
		}
	};
	private  CompoundButton.OnCheckedChangeListener myCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reached through the setChecked calls in the click handler; a checked box gets
				// the blue-on indicator, an unchecked one the off indicator.
				switch (buttonView.getId()) {
				case R.id.checkBox1:	
				    if (isChecked) {
				    	textViewcheck1.setBackgroundResource(R.drawable.check_blue_on);				    	
				    }else {
				    	textViewcheck1.setBackgroundResource(R.drawable.check_selected_off);
				    }
					break;
				case R.id.checkBox2:	
				    if (isChecked) {
				    	textViewcheck2.setBackgroundResource(R.drawable.check_blue_on);				    	
				    }else {
				    	textViewcheck2.setBackgroundResource(R.drawable.check_selected_off);
				    }
					break;
				case R.id.checkBox3:	
				    if (isChecked) {
				    	textViewcheck3.setBackgroundResource(R.drawable.check_blue_on);				    	
				    }else {
				    	textViewcheck3.setBackgroundResource(R.drawable.check_selected_off);
				    }
					break;
				case R.id.checkBox4:	
				    if (isChecked) {
				    	textViewcheck4.setBackgroundResource(R.drawable.check_blue_on);				    	
				    }else {
				    	textViewcheck4.setBackgroundResource(R.drawable.check_selected_off);
				    }
					break;
				case R.id.checkBox5:	
				    if (isChecked) {
				    	textViewcheck5.setBackgroundResource(R.drawable.check_blue_on);				    	
				    }else {
				    	textViewcheck5.setBackgroundResource(R.drawable.check_selected_off);
				    }
					break;				

				default:
					break;
				}
		}
	};
	
	/**
	 * The title uses the FontService.str2 face, and the five slot names use the default one.
	 */
	private void initFont() {
		fontService=new FontService(this);
		fontService.setTypeface(textView1);
		fontService.setTypeface(textView2);
		fontService.setTypeface(textView3);
		fontService.setTypeface(textView4);
		fontService.setTypeface(textView5);
		fontService.setTypeface(title_textView,FontService.str2);
	}
    
	/**
	 * 5 names update to the interface
	 */
	private void updateView() {
		textView1.setText(recipesnames[0]);
		textView2.setText(recipesnames[1]);
		textView3.setText(recipesnames[2]);
		textView4.setText(recipesnames[3]);
		textView5.setText(recipesnames[4]);
				
	}
    
    /**
     * Listens for the "myReceiver" action; onDestroy unregisters the same receiver.
     */
    private void initBroadcast() {
    	IntentFilter inf = new IntentFilter("myReceiver");
		mb = new MyBroadcast();
		registerReceiver(mb, inf);
    }
    
    @Override
    protected void onDestroy() {
    	// Pairs with registerReceiver in initBroadcast so the receiver does not stay registered
    	// after the activity ends.
    	unregisterReceiver(mb);
    	super.onDestroy();
    }
	
    /**
     * get select recipes number , and save the select positions in downloadposlist 
     */
    private int getSum(){
    	// Replaces the shared list on every call, so it reflects only the boxes as they are now.
    	downloadposlist=new ArrayList<Integer>();
    	int sum=0;
    	if (checkBox1.isChecked()) {
    		downloadposlist.add(1);
    		sum++;
		}
    	if (checkBox2.isChecked()) {
    		downloadposlist.add(2);
    		sum++;
		}
    	if (checkBox3.isChecked()) {
    		downloadposlist.add(3);
    		sum++;
		}
    	if (checkBox4.isChecked()) {
    		downloadposlist.add(4);
    		sum++;
		}
    	if (checkBox5.isChecked()) {
    		downloadposlist.add(5);
    		sum++;
		}
    	return sum;
    }
    
	/**
	 * Confirm to choose
	 */
	public void Confirm(View v) {
		downloadposlist=new ArrayList<Integer>();
		// getSum also rebuilds downloadposlist, which the caller reads after RESULT_OK.
		int sum=getSum();
			// Selecting only succeeds while the count is below maxselect, so clicks cannot push
			// the sum past it; this finishes once the sum reaches maxselect.
			if (sum<maxselect) {
				AlertDialogService.getMsg(this, R.string.Forgettochoose).show();
			}else {
				setResult(RESULT_OK);
				finish();
			}
	}
    
    class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only data 2 triggers a reload; other values are just logged.
			Log.d("DownloadSelectActivity", "BroadcastService.Data = " +intent.getIntExtra("data",-1) );
			/*get all menus*/
			if (2 == intent.getIntExtra("data",-1)) {
				uploadService.closeDialog();
				// Takes the list UploadService holds statically. When it is non-empty,
				// menuService.insert stores it and the result becomes MenuOneTypeService.list;
				// when it is empty, a toast is shown instead.
				bins = UploadService.list;
				if (bins==null||bins.size()==0) {
					ToastNew.makeText(DownloadSelectActivity.this, R.string.cookerNoMenu, Toast.LENGTH_LONG).show();
				}else {
					MenuOneTypeService.list = menuService.insert(bins);
				}
				
				Log.d("DownloadSelectActivity", "bins.size = " + bins.size());
				// Slots are refilled from the new bins, while the checkbox states and
				// downloadposlist keep their current values.
				initData();
				updateView();
			}
		}
	}
    
}
