/*
 * Backs the screen that builds or edits a custom menu of nine numbered steps, keeping the menu in
 * a MenuBin that the views edit and that getMenuBin fills from them. The constructor finds the
 * views and builds the step rows, creates the font service and an empty MenuBin, applies fonts,
 * sets the default picture, then wires listeners; the listeners need both the row list and mb to
 * exist already. Tapping a row hands its DataBin to the edit screen through a static field and
 * starts it for a result, and the request codes below tell the returned results apart. The enable
 * switches only accept a change that keeps the rules in canChange and canChangeToFalse.
 */
package altefen.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import altefen.activity.CropImageAcitivity;
import altefen.activity.MenuShowActivity;
import altefen.activity.R;
import altefen.activity.TimerTimeActivity;
import altefen.activity.UpdateDataActivity;
import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.help.MenuTypeHelp;
import altefen.help.MyBoolean;
import altefen.help.RadioSlideHelp;
import altefen.listener.OnChangedListener;
import altefen.service.AlertDialogService;
import altefen.service.FontService;
import altefen.service.NineService;
import altefen.service.RoundService;
import altefen.view.NineUpdateItem;
import altefen.view.NineUpdateTitle;
import altefen.view.RadioSlide;

import java.util.ArrayList;
import java.util.List;

public class DiyView
{
	/**Activity*/
	private Activity activity;
	/**字体控制*/
	private FontService fontService;
	/**图片*/
	private ImageView imageView;
	/**加热方式说明TextView*/
	private TextView method_textView;
	private Button save_Button;
	/**取消Button*/
	private Button cancel_Button;
	/**kw Linearlayout*/
	private LinearLayout kw_LinearLayout;
	/**kw TextView*/
	private TextView kw_TextView;
	/**标题*/
	private TextView title_TextView;
	
	private EditText name_EditText;
	private Button confirm_Button;
	/**定时*/
	private Button timer_button;
	/**nineUpdateView*/
	private LinearLayout nine_linearLayout;
	/**菜系图标*/
	private ImageView type_imageView;
	private LinearLayout title_linearLayout;
	private LinearLayout all_linearLayout;
	private RadioSlide radioSlide;
	/**nineUpdateitem list*/
	private List<NineUpdateItem> list;
	private MenuBin mb;
	
	/**
	 * Request codes passed to startActivityForResult by this class, so the result handler can tell
	 * which screen returned.
	 */
	public static final int ToUpdateData = 1;
	public static final int ChangeImage = 2;
	public static final int ToTimerTime = 3;
	public static final int ToTimerTimetihuan = 4;
	
	public DiyView(Activity a)
	{
		activity = a;
		initView();
		initService();
		initFont();
		initData();
		initListener();
	}

	private void initListener()
	{
		// The main switch writes its state straight into mb, so replacing mb later through setBin
		// or setMenuBin drops any earlier switch state not yet read back.
		radioSlide.SetOnChangedListener("", new OnChangedListener()
		{
			
			@Override
			public void OnChanged(String strName, boolean CheckState)
			{
				mb.setKw(CheckState);
			}
		});
		for(int i = 0;i < list.size();i ++)
		{
			final NineUpdateItem nui = list.get(i);
			// Copy of the loop index, so each listener keeps the position of its own row.
			final int d = i;
			nui.getBg_linearLayout().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					boolean b = true;
					if(b)
					{
						// lastPre is the preheat flag of the row before this one (0 for the first
						// row), and nextZero is 1 when the next row has temperature 0 and time
						// above 0; both go to the edit screen with the row's number.
						int lastPre = 0;
						int nextZero = 0;
						if(d > 0)
						{
							NineUpdateItem nuipre = list.get(d - 1);
							lastPre = nuipre.getBin().getPre();
						}
						if(d < list.size() - 1)
						{
							NineUpdateItem nuinext = list.get(d + 1);
							if(nuinext.getBin().getTemp() == 0 && nuinext.getBin().getTime() > 0)
							{
								nextZero = 1;
							}
						}
						
						Intent in = new Intent(activity,UpdateDataActivity.class);
						in.putExtra("number", nui.getNumber());
						in.putExtra("preStepPre", lastPre);
						in.putExtra("nextStepZero", nextZero);
						// The edit screen reads the row's bin from this static field, so it must
						// be set before the activity starts.
						UpdataDataView.db = nui.getBin();
						activity.startActivityForResult(in, ToUpdateData);
					}
				}
			});
			
			final RadioSlide rs = nui.getRadioSlide();
			rs.SetOnChangedListener("", new OnChangedListener()
			{
				
				@Override
				public void OnChanged(String strName, boolean CheckState)
				{
					// A rejected change flips the switch back to its previous state and leaves the
					// bin untouched.
					if(CheckState)
					{
						boolean b = canChange(d);
						if(b)
						{
							nui.getBin().setEnable(CheckState);
						}else
						{
							if(CheckState)
							{
								rs.setChecked(false);
							}else
							{
								rs.setChecked(true);
							}
						}
					}else
					{
						boolean b = canChangeToFalse(d);
						if(b)
						{
							nui.getBin().setEnable(CheckState);
						}else
						{
							if(CheckState)
							{
								rs.setChecked(false);
							}else
							{
								rs.setChecked(true);
							}
						}
					}

				}
			});
		}
	}

	/**
	 * Disabling is allowed for the last row, or when the next row is not enabled. For example,
	 * with rows 1 to 3 enabled, turning off row 2 is refused because row 3 is still on, while row
	 * 3 can be turned off.
	 */
	private boolean canChangeToFalse(int d)
	{
		boolean z;
		if(d != list.size() - 1)
		{
			DataBin db= list.get(d + 1).getBin();
			z = (db.isEnable() != 1);
		}else
		{
			z = true;
		}
		return z;
	}

	/**
	 * Enabling row d (d above 0) is allowed only when the row before it is enabled. Row 0 instead
	 * needs row 1 to be not enabled, and reads index 1, so the list needs at least two rows.
	 */
	private boolean canChange(int d)
	{
		boolean z;
		if(d == 0)
		{
			DataBin db = list.get(d + 1).getBin();
			z = (db.isEnable() != 1);
		}else
		{
			DataBin db = list.get(d - 1).getBin();
			z = (db.isEnable() == 1);
		}
		return z;
	}

	private void initFont()
	{
		fontService.setTypeface(title_TextView,FontService.str2);
		fontService.setTypeface(method_textView);
		fontService.setTypeface(kw_TextView);
		fontService.setTypeface(name_EditText);
		fontService.setTypeface(confirm_Button);
		fontService.setTypeface(timer_button);
		fontService.setTypeface(cancel_Button);
		fontService.setTypeface(save_Button);
	}

	private void initService()
	{
		fontService = new FontService(activity);
		mb = new MenuBin();
	}

	private void initData()
	{
		// getLanguage refreshes the static language value before it is read; a value of 2 selects
		// the image_diy_ru picture and any other value selects image_diy2, both rounded by
		// RoundService.
		MenuShowActivity.getLanguage(activity);
		if(MenuShowActivity.language == 2)
		{
			Bitmap b = RoundService.getRound(activity, R.drawable.image_diy_ru);
			imageView.setImageBitmap(b);
		}else
		{
			Bitmap b = RoundService.getRound(activity, R.drawable.image_diy2);
			imageView.setImageBitmap(b);
		}
	}
	
	private void initView()
	{
		imageView = (ImageView)activity.findViewById(R.id.imageView);
		kw_LinearLayout = (LinearLayout)activity.findViewById(R.id.kw_linearLayout);
		title_TextView = (TextView)activity.findViewById(R.id.title_textView);
		kw_TextView = (TextView)activity.findViewById(R.id.kw_textView);
		name_EditText = (EditText)activity.findViewById(R.id.name_editText);
		confirm_Button = (Button)activity.findViewById(R.id.confirm_button);
		timer_button = (Button)activity.findViewById(R.id.timer_button);
		nine_linearLayout =(LinearLayout)activity.findViewById(R.id.nine_linearLayout);
		type_imageView = (ImageView)activity.findViewById(R.id.type_imageView);
		title_linearLayout = (LinearLayout)activity.findViewById(R.id.title_linearLayout);
		all_linearLayout = (LinearLayout)activity.findViewById(R.id.all_linearLayout);
		method_textView = (TextView)activity.findViewById(R.id.method_textView);
		save_Button = (Button)activity.findViewById(R.id.save_button);
		cancel_Button = (Button)activity.findViewById(R.id.cancel_button);
		// addNine fills list, which initListener and the step getters use later, so it must run
		// here inside initView.
		addNine();
		addkw();
		// The menu name is limited to 50 characters.
		name_EditText.addTextChangedListener(new EditTextMaxLengthWatcher(50,name_EditText));
	}
	
	/**获取TextWatcher*/
	public EditTextMaxLengthWatcher getEditTextMaxLengthWatcher(int maxValue,EditText editText){
		return new EditTextMaxLengthWatcher(maxValue, editText);
	}
	/**改变最大长度时间监听器*/
    public class EditTextMaxLengthWatcher implements TextWatcher{
    	private int maxValue;
    	private EditText editText;
    	/**
    	 * The constructor always overwrites this start value with its maxValue argument.
    	 */
    	private int maxLen = 49;
    	
    	/**传入最大长度和editText*/
    	public EditTextMaxLengthWatcher(int maxValue,EditText editText) {
			this.maxLen = maxValue;
			this.editText = editText;
		}
    	
        public void afterTextChanged(Editable s) {
        }
         
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        /**
         * When the text grows past maxLen it is cut to its first maxLen characters, the cursor is
         * put back no further than the new end, and a warning dialog is shown. For example, with
         * maxLen 50, pasting until the text is 53 long with the cursor at 53 leaves 50 characters
         * and the cursor at 50. The setText call runs this method again, but the length then
         * equals maxLen, so nothing more happens.
         */
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            Editable editable = editText.getText();
            int len = editable.length();

            if(len > maxLen)
            {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串 
                String newStr = str.substring(0,maxLen);
                editText.setText(newStr);
                editable = editText.getText();
                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if(selEndIndex > newLen)
                {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
                AlertDialogService.getMsg(activity, R.string.nameoutrange).show();  
            }
        }
         
    }
	
	private void addNine()
	{
		NineUpdateTitle ntu = NineService.getUpdateTitle(activity);
		// Creates one row for each bin from getNewBins and keeps them in list in step order; the
		// title view takes the rows as its children.
		list = NineService.getUpdateItems(activity,NineService.getNewBins());
		ntu.addViews(list);
		nine_linearLayout.addView(ntu.getV());
	}
	
	private void addkw()
	{
		radioSlide = RadioSlideHelp.getBin(activity,1);
		kw_LinearLayout.addView(radioSlide);
	}

	public void setType(int type)
	{
		type_imageView.setImageResource(MenuTypeHelp.getImageView(type));
		mb.setType(type);
	}

	public String getHelp()
	{
		return mb.getHelp();
	}

	public void setHelp(String help)
	{
		mb.setHelp(help);
		method_textView.setText(help);
	}
	
	/**
	 * Copies the name field and every row's bin into mb before returning it, so the returned
	 * object is the one this view keeps editing.
	 */
	public MenuBin getMenuBin()
	{
		mb.setName(name_EditText.getText().toString());
		List<DataBin> list = getListBin();
		mb.setList(list);
		return mb;
	}

	private List<DataBin> getListBin()
	{
		List<DataBin> bins = new ArrayList<DataBin>();
		for(NineUpdateItem nui:list)
		{
			DataBin db = nui.getBin();
			bins.add(db);
		}
		return bins;
	}
	
	/**
	 * Bin numbers are 1-based: a bin with number 4 replaces the row at index 3, and number 0 or a
	 * number above the row count throws.
	 */
	public void setDataBin(DataBin db)
	{
		list.get(db.getNumber()-1).setBin(db);
	}
	
	/**
	 * Adds up the time of enabled rows only. For example, enabled rows with 5 and 10 and a
	 * disabled row with 20 give 15.
	 */
	public int getTime()
	{
		List<DataBin> bins = getListBin();
		int time = 0;
		for(DataBin db:bins)
		{
			if(db.isEnable() == 1)
			{
				time += db.getTime();
			}
		}
		return time;
	}

	/**
	 * Returns RESULT_OK with the "id" extra and closes the screen; isSave sets the same result but
	 * keeps the screen open.
	 */
	public void finish(int id)
	{
		Intent in = new Intent();
		in.putExtra("id", id);
		activity.setResult(Activity.RESULT_OK, in);
		activity.finish();
	}
	
	public void finish()
	{
		activity.finish();
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void getImage()
	{
		Dialog d = AlertDialogService.getGetImage(activity);
		d.show();
	}

	public void CropImage(String path)
	{
		Intent in = new Intent(activity,CropImageAcitivity.class);
		in.putExtra("path", path);
		activity.startActivityForResult(in, ChangeImage);
	}
	
	public void CropImage(Uri uri)
	{
		Intent in = new Intent(activity,CropImageAcitivity.class);
		in.setData(uri);
		activity.startActivityForResult(in, ChangeImage);
	}

	public void setImage(String path)
	{
		// A null or empty path leaves mb, the picture and the layout weights as they were.
		if(path != null && !path.equals(""))
		{
			mb.setImage(path);
			imageView.setImageBitmap(RoundService.getRound(activity, path));
			// After a picture is set, the title and body layouts get weights 10 and 1.
			title_linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 10));
			all_linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void isSave(int id)
	{
		Intent in = new Intent();
		in.putExtra("id", id);
		activity.setResult(Activity.RESULT_OK, in);
	}
	
	public void setResult()
	{
		activity.setResult(Activity.RESULT_OK);
	}

	/**
	 * Mode 0 uses request code ToTimerTime; any other mode uses ToTimerTimetihuan.
	 */
	public void toTimerTime(int mode)
	{
		Intent in = new Intent(activity,TimerTimeActivity.class);
		if(mode == 0)
		{
			activity.startActivityForResult(in, ToTimerTime);
		}else
		{
			activity.startActivityForResult(in, ToTimerTimetihuan);
		}
	}

	public void toChangeMode()
	{
		title_TextView.setText(R.string.change_title);
		timer_button.setVisibility(View.GONE);
		confirm_Button.setBackgroundResource(R.drawable.button_orange);
		confirm_Button.setText(R.string.saveas);
	}

	public int getId()
	{
		int i = activity.getIntent().getIntExtra("id", -1);
		return i;
	}
	
	/**
	 * Replaces mb and refreshes every view from it, while setMenuBin only replaces mb.
	 */
	public void setBin(MenuBin mb)
	{
		this.mb = mb;
		initMenuBin();
	}

	/**
	 * Pushes name, help text, picture, type, main switch and step rows from mb into the views; a
	 * null mb changes nothing.
	 */
	public void initMenuBin()
	{
		if(mb != null)
		{
			name_EditText.setText(mb.getName());
			method_textView.setText(mb.getHelp());
			setImage(mb.getImage());
			setType(mb.getType());
			setKw(mb.getKw());
			setData(mb.getList());
		}
	}

	/**
	 * Fills all nine rows, so list must hold at least nine items. A given bin with time above 0 is
	 * forced enabled, and rows beyond the given list get a fresh DataBin numbered i + 1. For
	 * example, four bins fill rows 1 to 4, and rows 5 to 9 get new bins numbered 5 to 9. A null
	 * list leaves the rows as they are.
	 */
	private void setData(List<DataBin> bins)
	{
		if(bins != null)
		{
			for(int i = 0;i < 9;i ++)
			{
				NineUpdateItem nui = list.get(i);
				if(i < bins.size())
				{
					DataBin db = bins.get(i);
					if(db.getTime() > 0)
					{
						db.setEnable(true);
					}
					nui.setBin(db);
				}else
				{
					nui.setBin(new DataBin(i + 1));
				}
			}
		}
	}

	private void setKw(int kw)
	{
		radioSlide.setChecked(MyBoolean.int2boolean(kw));
	}

	public void setMenuBin(MenuBin mb)
	{
		this.mb =mb;
	}

	/**
	 * Updates both the field and mb, so mb holds the name even before getMenuBin reads the field.
	 */
	public void setName(String name)
	{
		name_EditText.setText(name);
		mb.setName(name);
	}
}
