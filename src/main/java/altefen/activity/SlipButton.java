/*
 * A toggle switch drawn from three scaled bitmaps: an on background, an off background and a
 * thumb. A touch down inside the background starts a slide, and the thumb follows the finger. On
 * release, the side of the midpoint sets the state, and the listener is told only if the state
 * changed. setChecked sets the state from code, and the protected constructor lets a subclass
 * supply its own bitmaps and scaling mode.
 */
package altefen.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import altefen.help.MyBitmap;
import altefen.listener.OnChangedListener;

public class SlipButton extends View implements View.OnTouchListener {
	public boolean NowChoose = false;
	private boolean enabled = true;
	private boolean OnSlip = false;
	public float DownX, NowX;
	private Rect Btn_On, Btn_Off;
	private Bitmap bg_on, bg_off, slip_btn;
	private boolean isChgLsnOn = false;
	private OnChangedListener ChgLsn;
	private String strName;
	private int top;
	public boolean flag=false;
	/**
	 * Scaling mode: 1 scales the on background to a height of 50 and 2 to a width of 90. Any other
	 * value uses the smaller target; since 90 > 50, that is also height.
	 */
	private int zoom=2;
	// The three bitmaps; RadioSlide passes its own.
	private int onRes=R.drawable.radio_slide_on1, offRes=R.drawable.radio_slide_off1, thumbRes=R.drawable.radio_slide_o1;

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected SlipButton(Context context, int onRes, int offRes, int thumbRes, int zoom) {
		super(context);
		this.onRes = onRes;
		this.offRes = offRes;
		this.thumbRes = thumbRes;
		this.zoom = zoom;
		init();
	}
	
	/**
	 * Sets NowX to 80 and flag so the next onDraw puts the thumb on the on side; there is no
	 * invalidate here, so the change shows at the next redraw.
	 */
	public void setChecked(boolean fl){
		if(fl){
			flag=true;
			NowChoose = true;
			NowX=80;
		}else {
			flag=false;
			NowChoose = false;
			NowX=0;
		}
	}
	
	@Override
	public void setEnabled(boolean b){
		if(b){
			enabled=true;
		}else {
			enabled=false;
		}
	}

	// 初始化
	private void init() {
		Bitmap bg_on_temp=BitmapFactory.decodeResource(getResources(),
				onRes);
		Bitmap bg_off_temp=BitmapFactory.decodeResource(getResources(),
				offRes);
		Bitmap slip_btn_temp=BitmapFactory.decodeResource(getResources(),
				thumbRes);
		float targetSize,bitmapSize;
		int width=90;
		int height=50;
		if(zoom==1){
			  targetSize=height;
			  bitmapSize=bg_on_temp.getHeight();
		}else if(zoom==2){
			 targetSize=width;
			 bitmapSize=bg_on_temp.getWidth();
		}else {
			if(width<height){
				  targetSize=width;
				  bitmapSize=bg_on_temp.getWidth();
			}else {
				targetSize=height;
				bitmapSize=bg_on_temp.getHeight();
			}
		}
		// All three bitmaps are scaled by one factor. For example, a 180 px wide on background
		// with zoom 2 gives f = 90/180 = 0.5.
		float f=targetSize/bitmapSize;
		bg_on = MyBitmap.zoomBitmap(bg_on_temp, f);
		bg_off = MyBitmap.zoomBitmap(bg_off_temp, f);
		
		//滑动按钮
		slip_btn = MyBitmap.zoomBitmap(slip_btn_temp, f);
		
		int bg_height=bg_on.getHeight();
		// Centres the background on y = 25, the middle of the 50 px target; a 40 px tall
		// background gives top = 5.
		top=25-(bg_height/2);

		// Btn_On puts the thumb flush left and Btn_Off flush right; onDraw uses Btn_Off.left when
		// NowChoose is true.
		Btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
				bg_off.getWidth(), slip_btn.getHeight());
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		init();
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		if (flag) {
			// Applies setChecked(true) once, then clears flag so later drags are not forced back
			// to 80.
			NowX=80;
			flag=false;
		}
		// The background follows the thumb position rather than NowChoose, so it flips as the drag
		// crosses the midpoint.
		if (NowX < (bg_on.getWidth() / 2)) {
			canvas.drawBitmap(bg_off, 0, top, paint);// 画出关闭时的背景
		} else {
			canvas.drawBitmap(bg_on, 0, top, paint);// 画出打开时的背
		}

		float x;
		
		//滑动时
		if (OnSlip) {										// 是否是在滑动状态,
			// While sliding, the thumb is centred under the finger and capped at the right edge;
			// the clamp below keeps it inside the background.
			if (NowX >= bg_on.getWidth()) {// 是否划出指定范围,不能让滑块跑到外头,必须做这个判断
				x = bg_on.getWidth() - slip_btn.getWidth() / 2;// 减去滑块1/2的长度
			} else {
				x = NowX - slip_btn.getWidth() / 2;// 减去滑块1/2的长度
			}

		} else {																// 非滑动状态
			if (NowChoose) {															// 根据现在的开关状态设置画什么
				x = Btn_Off.left;
			} else {
				x = Btn_On.left;
			}
		}
		if (x < 0) {										// 对划块滑出边界的处理
			x = 0;
		} else if (x > bg_on.getWidth() - slip_btn.getWidth()) {
			x = bg_on.getWidth() - slip_btn.getWidth();
		}
		canvas.drawBitmap(slip_btn, x, top, paint);// 画出滑块
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (enabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				NowX = event.getX();
				break;
			case MotionEvent.ACTION_DOWN:
				// A touch down outside the background returns false so the gesture is not consumed
				// and no slide starts.
				if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight()) {
					return false;
				}
				OnSlip = true;
				DownX = event.getX();
				NowX = DownX;
				break;
			case MotionEvent.ACTION_UP:
				OnSlip = false;
				boolean LastChoose=NowChoose;

				// Release x against half the width decides the state; with a 90 px background,
				// releasing at 50 turns it on.
				if (event.getX() >= (bg_on.getWidth() / 2)) {
					NowChoose = true;
				} else {
					NowChoose = false;
				}

				// The listener is told only when one is registered and the state really changed.
				if (isChgLsnOn&&LastChoose!=NowChoose) {
					ChgLsn.OnChanged(strName, NowChoose);
				}
				break;

			default:
				break;
			}
			invalidate();// 重画控件
			return true;
		}else {
			return false;
		}

	}

	public void SetOnChangedListener(String name, OnChangedListener l) {
		strName = name;
		isChgLsnOn = true;
		ChgLsn = l;
	}

}
