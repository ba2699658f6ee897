/*
 * Loads the picture once, downsampled so no side exceeds MaxSize, and keeps it in bitmap. The
 * shown square and the saved square are both derived from bitmap through getCrop each time they
 * are needed. Rotate replaces bitmap with a turned copy, so later crops and the save follow the
 * rotation. If nothing decodes, the activity shows a toast and finishes without a result; a failed
 * save also finishes without setting RESULT_OK.
 */
package altefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import altefen.ToastNew.ToastNew;
import altefen.service.FileService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture of a recipe to its centred square, which the screen shows; Rotate turns the
 * picture by 90 degrees. The picture comes as the "path" extra or as the intent's data Uri. Save
 * writes the square as a PNG under MenuShowActivity.ImportImagePath and returns RESULT_OK with its
 * path in the "path" extra.
 */
public class CropImageAcitivity extends MyActivity {

	/** Longest side the picture is decoded at. */
	private static final int MaxSize = 1024;
	/** Side of the saved square. */
	private static final int CropSize = 320;

	private ImageView image_ImageView;
	/**
	 * The whole downsampled, possibly rotated picture, never the square; the square is recomputed
	 * from it on every display and save.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop);
		image_ImageView = (ImageView) findViewById(R.id.image);
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.Rotate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotate();
			}
		});
		// A non-empty path wins over the Uri; see decode.
		bitmap = getBitmap(getIntent().getStringExtra("path"), getIntent().getData());
		if (bitmap == null) {
			ToastNew.makeText(this, R.string.imgloadfailed, Toast.LENGTH_LONG).show();
			finish();
		} else {
			image_ImageView.setImageBitmap(getCrop());
		}
	}

	/**
	 * Decodes the same source in two passes. The first only fills outWidth and outHeight; the
	 * second decodes pixels at the chosen inSampleSize. Returns null when neither source gives a
	 * picture or when reading fails.
	 */
	private Bitmap getBitmap(String path, Uri uri) {
		try {
			// Bounds first, so that a large photo is decoded at a power-of-two fraction of its size.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(path, uri, options);
			options.inSampleSize = 1;
			// Example: a 4000x3000 photo gives 4000, then 2000, then 1000 at inSampleSize 4, where
			// 1000 and 750 are both within 1024, so the picture decodes at about 1000x750.
			while (options.outWidth / options.inSampleSize > MaxSize
					|| options.outHeight / options.inSampleSize > MaxSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decode(path, uri, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Opens the source afresh on every call, so a Uri stream is opened once per pass. The stream
	 * is closed even when decoding throws, and an open failure reaches getBitmap as an
	 * IOException.
	 */
	private Bitmap decode(String path, Uri uri, BitmapFactory.Options options) throws IOException {
		if (path != null && !path.equals("")) {
			return BitmapFactory.decodeFile(path, options);
		}
		if (uri == null) {
			return null;
		}
		InputStream is = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
	}

	/**
	 * Example: a 1000x750 picture gives size 750 and offset (125, 0), so the middle 750x750 is cut
	 * and scaled to 320x320. A square of 320 or less is returned at its own size.
	 */
	private Bitmap getCrop() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		Bitmap square = Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
		if (size > CropSize) {
			square = Bitmap.createScaledBitmap(square, CropSize, CropSize, true);
		}
		return square;
	}

	private void rotate() {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// A quarter turn swaps width and height, so the next getCrop centres along the other axis.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		image_ImageView.setImageBitmap(getCrop());
	}

	private void save() {
		// The folder may already exist; only the path returned by storeImageToFile decides whether
		// a result is set.
		File folder = new File(Environment.getExternalStorageDirectory(), MenuShowActivity.ImportImagePath);
		folder.mkdirs();
		// The millisecond time in the name makes every save a new file instead of overwriting an
		// earlier crop.
		String path = FileService.storeImageToFile(getCrop(),
				new File(folder, "crop_" + System.currentTimeMillis() + ".png").getPath());
		// A failed write returns null and leaves the caller's picture as it was.
		if (path != null) {
			Intent in = new Intent();
			in.putExtra("path", path);
			setResult(RESULT_OK, in);
		}
		finish();
	}
}
