/*
 * Runs a settings screen for one menu entry, picked by the "type" intent extra, with hour, minute
 * and temperature wheels and pressure and kW slide toggles. The constructor finds the views, loads
 * the range record for the type, lays the last saved menu over it and sets up the toggles. A
 * background thread then waits for the hour layout to be measured and posts InitWheelView, so the
 * wheels are built on the main thread once heights are known. Wheel listeners write the chosen
 * values into shared now* fields and keep the combined time inside the allowed range. getMenu
 * packs those fields into a MenuBin for saving.
 */
package altefen.activity.view;

import android.os.SystemClock;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import altefen.activity.R;
import altefen.bin.DataRangeBin;
import altefen.bin.MenuBin;
import altefen.help.RadioSlideHelp;
import altefen.help.SystemButtonTypeHelp;
import altefen.help.TimeHelp;
import altefen.help.saveLastMenuHelp;
import altefen.listener.OnChangedListener;
import altefen.service.DataRangeService;
import altefen.service.FontService;
import altefen.view.RadioSlide;
import altefen.view.wheel.OnWheelChangedListener;
import altefen.view.wheel.WheelView;
import altefen.view.wheel.wheelSerice;

public class AmendSysMenuView
{
    private LinearLayout                 pressure_LinearLayout,
                                        hour_Layout,minute_Layout,temp_Layout,kw_LinearLayout,
                                        kw_all_linearLayout,pre_all_LinearLayout,button_linearLayout;
    private TextView                    title_TextView,pre_TextView,kw_TextView;
    private Button                      cancel_Button,confirm_Button;
    private ImageView                        pre_line_ImageView,kw_line_ImageView;
    private WheelView							hour_WheelView,minute_WheelView,temp_WheelView;
    private RadioSlide 						pre_RadioSlide,kw_RadioSlide;
    private Activity                           activity;
    private FontService                        fontService;
    private DataRangeBin                    dataRangeBin;

    /**
     * Selection state shared by the methods below: the min/max bounds come from setTimeTemp, hour,
     * minute and temp are wheel indexes counted from the minimum, nowHour, nowMinute and nowTemp
     * are the real values getMenu reports, and havePre is 0 when the type has no pressure option.
     */
    private int                                tunableTemp,tunableTime,type,hour, minute,temp ,
                                               maxHour, minHour,maxMinute, minMinute, nowTemp,                           nowHour, nowMinute,                            maxTemp,
                                               minTemp,maxTime, minTime,time,stepTemp,stepTime,havePre;
    saveLastMenuHelp mSaveLastMenuHelp;
    /**
     * A Handler made with no arguments binds to the looper of the thread that creates it, here the
     * constructing UI thread, so wheel building requested by the wait thread runs where views may
     * be touched.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case InitWheelView:
                    // Order matters: the wheels must exist before listeners are attached to them,
                    // and preRadioChanged then reloads the ranges for the slide's current state
                    // and refreshes the wheels.
                    showData();
                    initListener();
                    preRadioChanged(pre_RadioSlide.isChecked());
                    break;
            }
        }
    };
    private void initPreKw()
    {
        title_TextView.setText(SystemButtonTypeHelp.getString(type));
        havePre();
        haveKw();
        haveKwAndKw();
    }
    private void initWheelViewThread()
    {
        new Thread()
        {

            @SuppressWarnings({ "ResourceType", "ResourceType" })
            @Override
            public void run()
            {
                // wait until the layout has been measured before building the wheels
                while(hour_Layout.getHeight()==0)
                {
                    // Polls every 10 ms; the wheel constructors get each layout's height divided
                    // by wheelTextSize, so building them at height 0 would pass 0.
                    SystemClock.sleep(10);
                }
                // Only posts a message; views are never touched from this background thread.
                messageHandler.sendEmptyMessage(InitWheelView);
                super.run();
            }
        }.start();
    }
    private final int InitWheelView=3;
    /**
     * Divisor applied to each wheel layout's height before it is passed to wheelSerice, e.g. a
     * 260-pixel layout gives 260/13 = 20.
     */
    int wheelTextSize=13;
    private void initListener()
    {
        pre_RadioSlide.SetOnChangedListener("", new OnChangedListener()
        {
            @Override
            public void OnChanged(String strName, boolean CheckState)
            {
                // The slide has already flipped, so the selection is saved under the old pressure
                // flag (0 when turning on, 1 when turning off) before the range for the new mode
                // is loaded.
                if(CheckState)
                {
                    savelast(0);
                    initData(type, 1);

                }
                else
                {
                    savelast(1);
                    initData(type, 0);

                }
                preRadioChanged(CheckState);
            }
        });
        hour_WheelView.addChangingListener(
                new OnWheelChangedListener()
                {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue)
                    {

                        // Wheel index is an offset from minHour, e.g. minHour 1 and index 2 give
                        // hour 3.
                        nowHour=minHour+newValue;
                        listenerTime();
                        // The minute range depends on the hour, so it is rebuilt after every hour
                        // change.
                        listenerTimeHour();
                    }
                }
        );
        minute_WheelView.addChangingListener(
                new OnWheelChangedListener()
                {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue)
                    {
                        nowMinute=minMinute+newValue;
                        listenerTime();
                    }
                }
        );
        temp_WheelView.addChangingListener(
                new OnWheelChangedListener()
                {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue)
                    {
                        // Types 14 and above use a list wheel whose items are the temperatures
                        // themselves; the others use an arithmetic step, e.g. minTemp 40, step 5,
                        // index 3 gives 55, with a step below 1 treated as 1.
                        if(type>=14)
                        {
                            nowTemp =
                                    temp_WheelView.getAdapter().getItems()[newValue];
                        }
                        else
                        {
                            nowTemp=
                                    (stepTemp>1?stepTemp:1)*newValue+minTemp;
                        }
                    }
                }
        );
    }
    /**
     * Pulls an out-of-range time back to the nearest bound by moving both wheels; used after
     * minute changes, where the minute range itself stays as it is.
     */
    private void listenerTime()
    {
        int nowTime=TimeHelp.getTime(nowHour, nowMinute);
        if(nowTime>maxTime)
        {
            setTime(maxTime);
        }
        else
            if(nowTime<minTime)
            {
                setTime(minTime);
            }
    }
    /**
     * Clamps like listenerTime, then narrows the minute wheel for the boundary hours. Times are
     * minutes, as the /60 and %60 here treat them: with minTime 90 and maxTime 150, hour 1 allows
     * minutes 30..59 and hour 2 allows 0..30; with 70..100 both bounds fall in hour 1, giving
     * 10..40.
     */
    private void listenerTimeHour()
    {
        int nowTime=TimeHelp.getTime(nowHour, nowMinute);
        if(nowTime>maxTime)
        {
            setTime(maxTime);
        }
        else
            if(nowTime<minTime)
            {
                setTime(minTime);
            }
        if(nowHour==maxTime/60)
        {
            if(nowHour==minTime/60)
            {
                setMinuteData1(maxTime%60,minTime%60);
            }
            else
            {
                setMinuteData1(maxTime%60,0);
            }
        }
        else
            if(nowHour==minTime/60)
            {
                setMinuteData1(59,minTime%60);
            }
            else
            {
                setMinuteData1(59,0);
            }
    }
    /**
     * Turns a time into wheel indexes relative to the current minHour and minMinute.
     */
    private void setTime(int time)
    {
        int hour=TimeHelp.getHour(time);
        int minute=TimeHelp.getMinute(time);
        hour_WheelView.setCurrentItem(hour-minHour);
        minute_WheelView.setCurrentItem(minute-minMinute);
    }
    /**
     * Picks the saved menu for the chosen pressure mode and writes it into the matching set of
     * fields, the pre ones in pressure mode and the normal ones otherwise. It then loads that
     * mode's bounds and rebuilds the temperature, hour and minute wheels in turn.
     */
    private void preRadioChanged(boolean isPre)
    {
        MenuBin mBin=null;
        if(isPre)
        {
            mBin=mSaveLastMenuHelp.getLastMenu(type,1);
        }
        else
        {
            mBin=mSaveLastMenuHelp.getLastMenu(type,0);
        }
        if(mBin!=null)
        {
            dataRangeBin.setKW(mBin.getKw());
            dataRangeBin.setPre(mBin.getPressure());
            if(isPre)
            {
                dataRangeBin.setPreTemp(mBin.getTemp());
                dataRangeBin.setPreTime(mBin.getTime());
            }
            else
            {
                dataRangeBin.setTemp(mBin.getTemp());
                dataRangeBin.setTime(mBin.getTime());
            }
        }
        if(isPre)
        {
            setTimeTemp(dataRangeBin.getPreTime(), dataRangeBin.getPreMaxTime(),
                        dataRangeBin.getPreMinTime(), dataRangeBin.getPreTemp(),
                        dataRangeBin.getPreMaxTemp(), dataRangeBin.getPreMinTemp(),
                        dataRangeBin.getPreTunableTime(), dataRangeBin.getPreTunableTemp());
              // The mode is passed on so type 10 gets its pressure step and list wheels get the
              // matching data.
              setTempData(1);
        }
        else
        {
            setTimeTemp(dataRangeBin.getTime(), dataRangeBin.getMaxTime(),
                        dataRangeBin.getMinTime(), dataRangeBin.getTemp(),
                        dataRangeBin.getMaxTemp(), dataRangeBin.getMinTemp(),
                        dataRangeBin.getTunableTime(), dataRangeBin.getTunableTemp());
            setTempData(0);
        }
        setHourData();
        setMinuteData();
        listenerTimeHour();
    }
    /**
     * Call order matters: initData needs type from the intent, initFont needs the FontService made
     * by initService, and initPreKw needs both the views and dataRangeBin. The wheel thread starts
     * last.
     */
    public AmendSysMenuView(Activity activity)
    {
        this.activity=activity;
        mSaveLastMenuHelp=new saveLastMenuHelp(activity);
        initView();
        initData();
        initService();
        initFont();
        initPreKw();
        initWheelViewThread();
    }
    private void showData()
    {
        addHourWheel();
        addMinuteWheel();
        addTempWheel();
        listenerTimeHour();
    }
    private void haveKwAndKw()
    {
        // The button row is hidden only when neither the kW nor the pressure section is shown.
        if(!dataRangeBin.isHaveKW()&&havePre==0)
        {
            button_linearLayout.setVisibility(View.GONE);
        }
    }
    /**
     * initPreKw runs this after havePre, so when kW is hidden the button row's weight ends up 6
     * whatever havePre chose.
     */
    private void haveKw()
    {
        if(dataRangeBin.isHaveKW())
        {
            kw_all_linearLayout.setVisibility(View.VISIBLE);
            kw_line_ImageView.setVisibility(View.VISIBLE);
            // The slide shows whether the stored kW value is positive.
            if(dataRangeBin.getKW()>0)
            {
                kw_RadioSlide.setChecked(true);
            }
            else
            {
                kw_RadioSlide.setChecked(false);
            }
        }
        else
        {
            kw_all_linearLayout.setVisibility(View.GONE);
            kw_line_ImageView.setVisibility(View.GONE);
            button_linearLayout.setLayoutParams(
    			    new LayoutParams(
    			    		 LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,6));
        }
    }
    private void havePre()
    {
        // With no pressure option the section and its divider are hidden and the button row gets
        // weight 6; otherwise it gets weight 3 and the slide follows the stored pressure value.
        if(havePre==0)
        {
           pre_line_ImageView.setVisibility(View.GONE);
           pre_all_LinearLayout.setVisibility(View.GONE);
           button_linearLayout.setLayoutParams(new LayoutParams(
                   LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,6));
        }
        else
        {
            pre_line_ImageView.setVisibility(View.VISIBLE);
            pre_all_LinearLayout.setVisibility(View.VISIBLE);
            button_linearLayout.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,3));
            if(dataRangeBin.getPre()>0)
            {
                pre_RadioSlide.setChecked(true);
            }
            else
            {
                pre_RadioSlide.setChecked(false);
            }
        }
    }
    private void initData()
    {
        // Missing extra gives type 0; lastmode is the pressure mode last used for this type, so
        // the screen reopens in it.
        type=activity.getIntent().getIntExtra("type", 0);
        int lastmode=mSaveLastMenuHelp.getLastMenuType(type);
        initData(type,lastmode);
    }
    private void initData(int type,int lastmode)
    {
        // Each call fetches a new range record, so the overlay below only changes this call's
        // copy. Saved values go into the normal time and temp fields only, not the pre ones.
        dataRangeBin=DataRangeService.selectByNumber(type);
        MenuBin mBin=mSaveLastMenuHelp.getLastMenu(type,lastmode);
        if(mBin!=null)
        {
            dataRangeBin.setKW(mBin.getKw());
            dataRangeBin.setPre(mBin.getPressure());
            dataRangeBin.setTemp(mBin.getTemp());
            dataRangeBin.setTime(mBin.getTime());
        }
        setTimeTemp(dataRangeBin.getTime(), dataRangeBin.getMaxTime(),
                    dataRangeBin.getMinTime(), dataRangeBin.getTemp(),
                    dataRangeBin.getMaxTemp(), dataRangeBin.getMinTemp(),
                    dataRangeBin.getTunableTime(), dataRangeBin.getTunableTemp());
    }
    public void savelast()
    {
        // Saves under the pressure flag the slide currently shows.
        MenuBin mb=getMenu();
        mb.setNumber(type);
        mSaveLastMenuHelp.saveLastMenu(mb,activity,mb.getPressure());
    }
    /**
     * Saves the current selection but with the given pressure flag in place of the slide state;
     * the toggle listener uses this to store the mode being left.
     */
    public void savelast(int pre)
    {
        MenuBin mb=getMenu();
        mb.setPressure(pre);
        mb.setNumber(type);
        mSaveLastMenuHelp.saveLastMenu(mb,activity,pre);

    }
    /**
     * Records which pressure mode was last used, read back by initData() when the screen opens.
     */
    public void savelastMode()
    {
        mSaveLastMenuHelp.saveLastMenuType(type,activity,getMenu().getPressure());
    }

    /**
     * Copies one mode's bounds into the shared fields and resets the now* values to the stored
     * time and temperature. Type 10 with pressure on uses a temperature step of 3.
     */
    private void setTimeTemp(int inTime,int inMaxTime,int inMinTime,int inTemp,
                             int inMaxTemp,int inMinTemp,int inTunableTime,int inTunableTemp)
    {
        havePre=dataRangeBin.getHavePre();
        stepTemp=dataRangeBin.getStepTemp();
        if(dataRangeBin.getPre()==1
           &&type==10)
        {
            stepTemp=3;
        }
        stepTime=dataRangeBin.getStepTime();
        time=inTime;
        maxTime=inMaxTime;
        minTime=inMinTime;
        temp=inTemp;
        maxTemp=inMaxTemp;
        minTemp=inMinTemp;
        tunableTemp=inTunableTemp;
        tunableTime=inTunableTime;
        // Split of the bounds into hours and minutes; addHourWheel and the minute setters take
        // their ranges from these.
        maxHour=TimeHelp.getHour(maxTime);
        minHour=TimeHelp.getHour(minTime);
        maxMinute=TimeHelp.getMinute(minTime);
        minMinute=TimeHelp.getMinute(minTime);
        hour=TimeHelp.getHour(time);
        minute=TimeHelp.getMinute(time);
        nowHour=hour;
        nowMinute=minute;
        nowTemp=temp;
        System.out.println("test2 "+nowHour+" "+nowMinute+" "+nowTemp);
    }
    private void initFont()
    {
        fontService.setTypeface(title_TextView, FontService.str2);
        fontService.setTypeface(pre_TextView);
        fontService.setTypeface(kw_TextView);
        fontService.setTypeface(cancel_Button);
        fontService.setTypeface(confirm_Button);
    }
    private void initService()
    {
        fontService=new FontService(activity);
    }
    private void initView()
    {
        kw_all_linearLayout=(LinearLayout)activity.findViewById(R.id.kw_all_linearLayout);
        kw_line_ImageView=(ImageView)activity.findViewById(R.id.kw_imageView);
        button_linearLayout=(LinearLayout)activity.findViewById(R.id.button_linearLayout);
        pre_line_ImageView=(ImageView)activity.findViewById(R.id.pre_imageView);
        pre_all_LinearLayout=(LinearLayout)activity.findViewById(R.id.pre_all_linearLayout);
        pressure_LinearLayout=(LinearLayout)activity.findViewById(R.id.pressure_linearLayout);
        kw_LinearLayout=(LinearLayout)activity.findViewById(R.id.kw_linearLayout);
        hour_Layout=(LinearLayout)activity.findViewById(R.id.hour_linearLayout);
        minute_Layout=(LinearLayout)activity.findViewById(R.id.minute_linearLayout);
        temp_Layout=(LinearLayout)activity.findViewById(R.id.temp_linearLayout);
        title_TextView=(TextView)activity.findViewById(R.id.title_textView);
        pre_TextView=(TextView)activity.findViewById(R.id.pre_textView);
        kw_TextView=(TextView)activity.findViewById(R.id.kw_textView);
        cancel_Button=(Button)activity.findViewById(R.id.cancel_button);
        confirm_Button=(Button)activity.findViewById(R.id.confirm_button);
        addRadioSlide();
    }
    private void addRadioSlide()
    {
        pre_RadioSlide=RadioSlideHelp.getBin(activity, 1);
        kw_RadioSlide=RadioSlideHelp.getBin(activity, 1);
        pressure_LinearLayout.addView(pre_RadioSlide);
        kw_LinearLayout.addView(kw_RadioSlide);
    }
    private void setTempData(int haspre)
    {
        // Type 10 forces step 3 with pressure and 2 without, overriding the range record.
        if(type==10)
        {
            if(haspre==1)
            {
                stepTemp=3;
            }
            else
            {
                stepTemp=2;
            }
        }
        // A fixed temperature collapses the range to the current value with index 0. Otherwise the
        // index rounds down to a step: minTemp 50, step 3, nowTemp 63 gives (63-50)/3 = 4, and
        // updateNowTemp makes nowTemp 4*3+50 = 62.
        if(tunableTemp==0)
        {
            maxTemp=nowTemp;
            minTemp=nowTemp;
            temp=0;
        }
        else
        {
            temp=(nowTemp-minTemp)/stepTemp;
        }
        updateNowTemp();
        if(type>=14)
        {
            wheelSerice.updateDataList(temp_WheelView,temp,haspre);
        }
        else
        {
            wheelSerice.updateDataStep(temp_WheelView,temp,minTemp, maxTemp, stepTemp);
        }
    }
    private void setHourData()
    {
        // A fixed time locks the hour wheel to its single current value.
        if(tunableTime==0)
        {
            maxHour=nowHour;
            minHour=nowHour;
            hour=0;
        }
        else
        {
            hour=nowHour-minHour;
        }
        updateNowHour();
        wheelSerice.updateData(hour_WheelView,hour, minHour, maxHour);
    }
    /**
     * When time is tunable the minute wheel first opens to the full 0..59; listenerTimeHour
     * narrows it afterwards.
     */
    private void setMinuteData()
    {
        if(tunableTime==0)
        {
            maxMinute=nowMinute;
            minMinute=nowMinute;
            minute=0;
        }
        else
        {
            maxMinute=59;
            minMinute=0;
            minute=nowMinute-minMinute;
        }
        updateNowMinute();
        wheelSerice.updateData(minute_WheelView,minute, minMinute, maxMinute);
    }
    private void setMinuteData1(int max,int min)
    {
        if(tunableTime==0)
        {
            maxMinute=nowMinute;
            minMinute=nowMinute;
            minute=0;
        }
        else
        {
            maxMinute=max;
            minMinute=min;
            // nowMinute is clamped into the new range before the index is taken, e.g. range 0..30
            // with nowMinute 45 gives nowMinute 30 and index 30.
            if(nowMinute<minMinute)
            {
                nowMinute=minMinute;
            }
            if(nowMinute>maxMinute)
            {
                nowMinute=maxMinute;
            }
            minute=nowMinute-minMinute;
        }
        updateNowMinute();
        wheelSerice.updateData(minute_WheelView,minute, minMinute, maxMinute);
    }

    /**
     * Builds the temperature wheel on first display; for types 14 and above the index is left as
     * set before and the wheel is built from a list.
     */
    private void addTempWheel()
    {
        if(tunableTemp==0)
        {
            maxTemp=nowTemp;
            minTemp=nowTemp;
            temp=0;
        }
        else
        {
            if(type<14)
            {
                temp=(nowTemp-minTemp)/stepTemp;
            }
        }
        updateNowTemp();
        if(type>=14)
        {
            temp_WheelView=wheelSerice.getBinIntList(
                    activity,
                    temp,
                    0,
                    activity.getString(R.string.temp3),
                    temp_Layout.getHeight()/wheelTextSize);
        }
        else
        {
            temp_WheelView=wheelSerice.getBinIntStep(
                    activity,
                    maxTemp,
                    minTemp,
                    temp,
                    activity.getString(R.string.temp3),
                    temp_Layout.getHeight()/wheelTextSize,
                    stepTemp>0?stepTemp:1);
        }
        temp_Layout.addView(temp_WheelView);
    }
    /**
     * Turns the wheel index back into a value; the two stay paired after each range change.
     */
    private void updateNowTemp()
    {
        nowTemp=temp*stepTemp+minTemp;
    }
    private void addMinuteWheel()
    {
        if(tunableTime==0)
        {
            maxMinute=nowMinute;
            minMinute=nowMinute;
            minute=0;
        }
        else
        {
            maxMinute=59;
            minMinute=0;
            minute=nowMinute-minMinute;
        }
        updateNowMinute();
        minute_WheelView=wheelSerice.getBinInt(
                activity,
                maxMinute,
                minMinute,
                minute,
                activity.getString(R.string.minute3),
                minute_Layout.getHeight()/wheelTextSize);
        minute_Layout.addView(minute_WheelView);
    }
    private void updateNowMinute()
    {
        // Turns the minute index back into a minute value.
        nowMinute=minute+minMinute;
        System.out.println("test1 "+nowHour+" "+nowMinute+" "+nowTemp);
    }
    private void addHourWheel()
    {
        if(tunableTime==0)
        {
            maxHour=nowHour;
            minHour=nowHour;
            hour=0;
        }
        else
        {
            hour=nowHour-minHour;
        }
        updateNowHour();
        // Visible height is read here, which is why construction waits for a measured layout.
        hour_WheelView=wheelSerice.getBinInt(
                activity,
                maxHour,
                minHour,
                hour,
                activity.getString(R.string.hour3),
                hour_Layout.getHeight()/wheelTextSize);
        hour_Layout.addView(hour_WheelView);
    }
    private void updateNowHour()
    {
        // Turns the hour index back into an hour value.
        nowHour=hour+minHour;
    }

    /**
     * Builds a new record on each call from the slide states and the current values; time is
     * recombined from nowHour and nowMinute by TimeHelp.getTime.
     */
    public MenuBin getMenu()
    {

        MenuBin mb=new MenuBin();
        mb.setNumber(type);
        mb.setType(type);
        mb.setPressure(pre_RadioSlide.isChecked());
        mb.setKw(kw_RadioSlide.isChecked());
        mb.setTime(TimeHelp.getTime(nowHour,nowMinute));
        mb.setTemp(nowTemp);
        return mb;
    }
    /**
     * Returns the shared record, including any saved values laid over it.
     */
    public DataRangeBin getDataRangeBin()
    {
        return dataRangeBin;
    }
    public void finish()
    {
        activity.finish();
    }
    public Activity getActvity()
    {
        return activity;
    }
}
