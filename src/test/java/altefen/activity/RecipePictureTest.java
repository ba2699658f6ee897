/*
 * Gives new recipes a picture from storage and from the camera; each is cropped square and then
 * kept. A 200x120 PNG in Pictures is found in the gallery's folder list and then in the folder,
 * cropped, saved with the recipe and shown on its screen. For the camera, MediaScanner is
 * registered under MediaStore's authority, the test writes a 100x160 JPEG to the capture intent's
 * output file and returns RESULT_OK. In both cases the square's width equals the picture's shorter
 * side.
 */
package altefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import altefen.Host;
import altefen.bin.MenuBin;
import altefen.service.MenuService;

/**
 * Issue 10, job 3: a picture for a new recipe from the phone's storage (the gallery lists the
 * folders, then a folder's pictures) and from the camera, each cut square on the crop screen and
 * shown round; the recipe keeps it and its screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipePictureTest {

	@Test
	public void pictureFromStorageAndCamera() throws Exception {
		Activity main = Host.launch();
		File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/dinner.png");
		photo.getParentFile().mkdirs();
		// 200 wide and 120 high, so the square crop is 120 wide.
		ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "png", photo);

		Activity diy = Diy.recipe(main, "Pancakes", 3);
		Host.click(diy, R.id.imageView);
		// button_1 of the picture dialog opens the storage gallery; button_2 starts the camera.
		Host.clickDialog(R.id.button_1);
		Activity gallery = Host.next(diy);
		// The first tap picks the folder by its 200-wide thumbnail, and the second picks the
		// picture itself inside it.
		tap(gallery, 200);
		tap(gallery, 200);
		Host.result(diy, gallery);
		crop(diy);
		// The square's side is the shorter side: min(200, 120) = 120.
		assertEquals(120, width((ImageView) diy.findViewById(R.id.imageView)));
		Host.click(diy, R.id.save_button);
		Host.result(main, diy);
		Activity show = Host.next(main);
		assertEquals(120, width((ImageView) show.findViewById(R.id.image_imageView)));
		MenuBin mb = new MenuService(main).selectBySameName("Pancakes").get(0);
		assertTrue(new File(mb.getImage()).isFile());

		// Registered before the camera is chosen, because the platform asks this provider for the
		// file's address before it starts the camera.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		diy = Diy.recipe(main, "Omelette", 3);
		Host.click(diy, R.id.imageView);
		Host.clickDialog(R.id.button_2);
		Intent camera = Host.started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera and writes the shot to the file named in EXTRA_OUTPUT.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(100, 160, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		Host.result(diy, camera, Activity.RESULT_OK, null);
		crop(diy);
		// A 100x160 shot is cut to a 100-wide square.
		assertEquals(100, width((ImageView) diy.findViewById(R.id.imageView)));
	}

	/** Taps the picture w pixels wide once the grid shows it (a new grid has no cells until laid out) */
	private static void tap(Activity gallery, final int w) throws Exception {
		final GridView grid = (GridView) gallery.findViewById(R.id.image_gridView);
		// A one-element array lets the anonymous Check hand back the view it found.
		final View[] picture = new View[1];
		assertTrue(Host.waitFor(new Host.Check() {
			public boolean ok() {
				for (int i = 0; i < grid.getChildCount(); i++) {
					ImageView v = (ImageView) grid.getChildAt(i).findViewById(R.id.imageView1);
					// Cells whose image has not loaded yet have no drawable and are skipped until
					// a later poll.
					if (v.getDrawable() != null && width(v) == w) {
						picture[0] = v;
						return true;
					}
				}
				return false;
			}
		}));
		Host.click(picture[0]);
	}

	/** Saves the square the crop screen shows */
	private static void crop(Activity diy) throws Exception {
		Activity crop = Host.next(diy);
		Host.click(crop, R.id.save);
		Host.result(diy, crop);
	}

	private static int width(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * The phone's media scanner, which Android asks for the address of a camera's file before it
	 * starts the camera (apps that target below API 30); it answers with the file's own.
	 */
	public static class MediaScanner extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers every call with a file Uri built from arg, so the camera's output is the
			// path the app asked about; the other operations return null or 0.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
