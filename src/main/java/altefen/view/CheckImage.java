/*
 * An image view that switches between two drawable resources on each click and reports the current
 * state through isChecked; setCheck sets the state and image from code.
 */
package altefen.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CheckImage extends ImageView {
	/**
	 * Starts unchecked showing off_image and fills its LinearLayout parent.
	 */
	public CheckImage(Context context, int on_image, int off_image) {
		super(context);
		on=on_image;
		off=off_image;
		this.setImageResource(off_image);
		this.setScaleType(ScaleType.FIT_CENTER);
		this.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(b){
					b=false;
					setImageResource(off);
				}else{
					b=true;
					setImageResource(on);
				}
			}
		});
	}
	/**
	 * Starts false, which matches the off image set in the constructor.
	 */
	boolean b=false;
	public boolean isChecked() {
		return b;
	}
	private int on,off;
	public void setCheck(boolean b){
		if(b){
			this.b=true;
			this.setImageResource(on);
		}else{
			this.b=false;
			this.setImageResource(off);
		}
	}
}
