/*
 * Shows one cooking step's stored values read-only, taking them from the static db field and the
 * step number from the launching intent. The constructor first looks up the layout views, then
 * builds the font service, applies fonts, fills the views and last installs the checkbox listener;
 * each step needs the views found before it, and fonts need the service. db must be assigned
 * before this object is built, because initData reads it only once.
 */
package altefen.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.DataBin;
import altefen.connect.MyLog;
import altefen.help.ConditionHelp;
import altefen.help.ConditionTitleHelp;
import altefen.help.TimeHelp;
import altefen.service.FontService;

public class DataShowView {
	/**Activity*/
	private Activity activity;
	/**字体控制*/
	private FontService fontService;
	/**
	 * Shared step record read by initData; when it is null only the title is filled and the other
	 * value views keep their layout text.
	 */
	public static DataBin db;
	/**标题*/
	private TextView title_TextView;
	private TextView time_title_TextView;
	private TextView time_value_TextView;
	private TextView temp_title_TextView;
	private TextView temp_value_TextView;
	private TextView pre_TextView;
	/**预热checkbox*/
	private CheckBox pre_CheckBox;
	private ImageView condition_ImageView;
	private TextView condition_title_TextView;
	private TextView condition_value_TextView;
	private TextView notification_title_TextView;
	private TextView notification_value_TextView;
	private TextView comment_title_TextView;
	private TextView comment_value_TextView;
	
	/**
	 * Step number from the intent extra "number", -1 when the extra is missing.
	 */
	private int number;
	
	public DataShowView(Activity a)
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
		// A CheckBox flips its own state before it calls the click listener, so flipping it back
		// here undoes the tap and the box keeps showing the preheat flag set in initData.
		pre_CheckBox.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(pre_CheckBox.isChecked())
				{
					pre_CheckBox.setChecked(false);
				}else
				{
					pre_CheckBox.setChecked(true);
				}
				
			}
		});
	}

	private void initView()
	{
		title_TextView = (TextView)activity.findViewById(R.id.title_textView);
		time_title_TextView = (TextView)activity.findViewById(R.id.time_title_textView);
		time_value_TextView = (TextView)activity.findViewById(R.id.time_value_textView);
		temp_title_TextView = (TextView)activity.findViewById(R.id.temp_title_textView1);
		temp_value_TextView = (TextView)activity.findViewById(R.id.temp_value_textView);
		pre_TextView = (TextView)activity.findViewById(R.id.pre_textView);
		pre_CheckBox = (CheckBox)activity.findViewById(R.id.pre_checkBox);
		condition_title_TextView =(TextView)activity.findViewById(R.id.condition_title_textView);
		condition_value_TextView = (TextView)activity.findViewById(R.id.condition_value_textView);
		condition_ImageView = (ImageView)activity.findViewById(R.id.condition_imageView);
		comment_title_TextView = (TextView)activity.findViewById(R.id.comment_title_textView);
		comment_value_TextView = (TextView)activity.findViewById(R.id.comment_value_textView);
		notification_title_TextView = (TextView)activity.findViewById(R.id.notification_title_textView);
		notification_value_TextView = (TextView)activity.findViewById(R.id.notification_value_textView);
	}

	private void initData()
	{
		number = activity.getIntent().getIntExtra("number", -1);
		// For example, number 3 gives the step string, a space, then "3"; with no extra the title
		// ends in "-1".
		title_TextView.setText(activity.getString(R.string.step) + " " + number);
		if(db != null)
		{
			MyLog.log(db.toString());
			time_value_TextView.setText(TimeHelp.getString(db.getTime()));
			temp_value_TextView.setText(db.getTemp() + activity.getString(R.string.temp3));
			// Only a pre value of exactly 1 checks the box; every other value leaves it unchecked.
			if(db.getPre() == 1)
			{
				pre_CheckBox.setChecked(true);
			}else
			{
				pre_CheckBox.setChecked(false);
			}
			condition_value_TextView.setText(ConditionTitleHelp.getString(db.getCondition()));
			// The condition result picks the background drawable, while the condition type picks
			// the text on the line above.
			condition_ImageView.setBackgroundResource(ConditionHelp.getImage1(db.getConditionsResults()));
			comment_value_TextView.setText(db.getHelp());
			notification_value_TextView.setText(db.getMsg());
		}
	}
	
	private void initFont()
	{
		// Only the title gets the str2 typeface; the other views get the service's default.
		fontService.setTypeface(title_TextView, FontService.str2);
		fontService.setTypeface(time_title_TextView);
		fontService.setTypeface(time_value_TextView);
		fontService.setTypeface(temp_title_TextView);
		fontService.setTypeface(temp_value_TextView);
		fontService.setTypeface(pre_TextView);
		fontService.setTypeface(condition_title_TextView);
		fontService.setTypeface(condition_value_TextView);
		fontService.setTypeface(comment_title_TextView);
		fontService.setTypeface(comment_value_TextView);
		fontService.setTypeface(notification_title_TextView);
		fontService.setTypeface(notification_value_TextView);
	}
	
	private void initService()
	{
		fontService = new FontService(activity);
	}
}
