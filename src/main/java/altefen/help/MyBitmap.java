/*
 * Static bitmap helpers: decoding from a path, scaling, masking to a circle or to rounded corners,
 * and downloading an image to a file. Each transform returns a new bitmap and leaves its input as
 * it was.
 */
package altefen.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.net.URL;

import altefen.service.FileService;

public class MyBitmap {
	/**
	 * Decodes the image file at an absolute path; null when there is none.
	 */
	public static Bitmap getBitmap2SDK(String path) {
		if (path == null || path.equals("")) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		// Example: scale 0.5 turns 200x100 into 100x50, filtered because of the true flag.
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The largest centred circle of the bitmap; null stays null.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		// ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps picture pixels only where the circle was drawn. Example: 300x200 gives size
		// 200, left 50 and top 0, so the middle 200x200 is masked.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is an eighth of the shorter side; 160x80 gives 10.
		float r = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		canvas.drawRoundRect(new RectF(rect), r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Downloads the image at url into the app's storage folder and returns the file's path.
	 */
	public static String Url2File(String url) throws IOException {
		// The file name is the last URL segment, so two URLs ending in the same name write the
		// same file.
		String name = url.substring(url.lastIndexOf('/') + 1);
		String path = FileService.getPath(name);
		// Downloads on the calling thread, and any network failure is thrown to the caller.
		FileService.writeFile(path, new URL(url).openStream());
		return path;
	}
}
