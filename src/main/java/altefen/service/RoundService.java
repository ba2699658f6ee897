/*
 * Turns an image into a circular or a rounded-corner Bitmap. Each shape has three overloads: a
 * drawable resource id (converted with MyImage.drawableToBitmap), a file path (loaded with
 * MyBitmap.getBitmap2SDK) or an existing Bitmap. All of them hand the bitmap to the matching
 * MyBitmap shaping method.
 */
package altefen.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import altefen.help.MyBitmap;
import altefen.help.MyImage;

public class RoundService {
	public static Bitmap getRound(Context context, int image) {
		// Resources.getDrawable throws Resources.NotFoundException for an unknown id.
		Drawable d = context.getResources().getDrawable(image);
		Bitmap b = MyImage.drawableToBitmap(d);
		Bitmap b2 = MyBitmap.toRoundBitmap(b);
		return b2;
	}

	public static Bitmap getRound(Context context, String path) {
		Bitmap b = MyBitmap.getBitmap2SDK(path);
		Bitmap b2 = MyBitmap.toRoundBitmap(b);
		return b2;
	}

	public static Bitmap getRound(Context context, Bitmap bitmap) {
		Bitmap b2 = MyBitmap.toRoundBitmap(bitmap);
		return b2;
	}

	public static Bitmap getRoundCorner(Context context, int image) {
		Drawable d = context.getResources().getDrawable(image);
		Bitmap b = MyImage.drawableToBitmap(d);
		Bitmap b2 = MyBitmap.getRoundedCornerBitmap(b);
		return b2;
	}

	public static Bitmap getRoundCorner(Context context, String path) {
		Bitmap b = MyBitmap.getBitmap2SDK(path);
		Bitmap b2 = MyBitmap.getRoundedCornerBitmap(b);
		return b2;
	}

	public static Bitmap getRoundCorner(Context context, Bitmap bitmap) {
		Bitmap b2 = MyBitmap.getRoundedCornerBitmap(bitmap);
		return b2;
	}
}
