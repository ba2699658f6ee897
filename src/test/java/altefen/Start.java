/*
 * Walks the app from its launcher activity through the first-run path under Robolectric with
 * native graphics: it skips login, cancels the guide the Wi-Fi screen starts, types the cooker's
 * address and waits for the main screen to show the cooker's status. Host supplies each started
 * screen, the clicks, the typing, the delivered results and the waits. Every screen reached goes
 * through show, which prints its visible texts and writes a numbered PNG of its decor view. The
 * shots field carries that numbering across calls.
 */
package altefen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import altefen.activity.R;

/**
 * The start (README): the stand-ins up, the manifest's LAUNCHER activity under Robolectric, and
 * each screen it starts followed as a first-time user goes (skip login, leave the device-setup
 * guide, type the cooker's address), to the main screen showing the cooker's status. Prints the
 * texts of each screen and saves a picture of it in target/start/. Not a job test: surefire's
 * default patterns leave it out; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Numbers the pictures in the order the screens were shown, so the first call writes
	 * 01-<activity>.png and the files sort as the walk went.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		Host.recipes();
		System.out.println("Cooker stand-in on 127.0.0.1, TCP " + Host.cooker().getTcpPort() + ", UDP "
				+ Host.cooker().getUdpPort() + "; recipes server at " + System.getProperty("recipes.wsdl"));
		final Activity main = Host.launch();
		show(main);
		Activity login = Host.next(main);
		show(login);
		Host.click(login, R.id.tp_textView);
		// The login screen's result goes back to main, which then starts the Wi-Fi screen that the
		// next Host.next picks up.
		Host.result(main, login);
		Activity wifi = Host.next(main);
		show(wifi);
		// Null means the Wi-Fi screen started no guide, and then nothing has to be shown or
		// cancelled.
		Intent guide = Host.started();
		if (guide != null) {
			try {
				show(Host.build(guide));
			} catch (Exception e) {
				System.out.println("== " + guide.getComponent().getShortClassName() + ": not shown, " + e);
			}
			Host.result(wifi, guide, Activity.RESULT_CANCELED, null);
		}
		Host.click(wifi, R.id.manual_textView);
		final Activity manual = Host.next(wifi);
		Host.type(manual, R.id.ip_editText, Host.COOKER_IP);
		show(manual);
		Host.click(manual, R.id.confirm_button);
		// The manual screen finishes only once its confirm has been handled, so both results below
		// are delivered after that.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return manual.isFinishing();
			}
		});
		Host.result(wifi, manual);
		Host.result(main, wifi);
		Thread.sleep(1500); // the cooker's first status
		// Runs the pending main-looper work so that the status received during the sleep is on
		// screen before the picture.
		Host.idle();
		show(main);
	}

	private void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		String name = a.getClass().getSimpleName();
		System.out.println("== " + name + ":" + texts);
		// The size comes from the laid-out decor view, so the picture matches what was drawn;
		// Bitmap.createBitmap throws if either side is zero.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/start");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   picture: " + f.getPath());
	}

	private static void texts(View v, StringBuilder out) {
		// A hidden or gone view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// An empty field falls back to its hint, so an unfilled address box still prints what
			// it asks for.
			if (t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.length() > 0) {
				out.append(" [").append(t).append(']');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
