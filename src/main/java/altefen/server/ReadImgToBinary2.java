/*
 * Reads the whole file into memory and encodes it in one piece, with no line breaks, so it can be
 * sent as text.
 */
package altefen.server;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ReadImgToBinary2 {
	/**
	 * Base64 of the image file at imagePath; "" when there is no image. The bitmap and format that
	 * SoapHelp passes are not used.
	 */
	public static String imgToBase64(String imagePath, Bitmap bitmap, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// A null path, a missing file or a folder give no bytes and so an empty result.
			if (imagePath != null && new File(imagePath).isFile()) {
				FileInputStream in = new FileInputStream(imagePath);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
		} catch (IOException e) {
			// On a read failure, any bytes already read are discarded.
			return "";
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
