package com.android.library.graphics;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Writes bitmaps to Uris and files; 0 means written, -1 not written.
 */
public class BitmapWriter {

	/**
	 * @return 0 when the bitmap was written, -1 when it was not
	 */
	public static int saveBitmapToUri(ContentResolver resolver, Uri uri, Bitmap bitmap,
			Bitmap.CompressFormat format, int quality) {
		try {
			OutputStream out = resolver.openOutputStream(uri);
			// compress returns false when the bitmap could not be written, and that also gives -1.
			boolean written = bitmap.compress(format, quality, out);
			out.close();
			return written ? 0 : -1;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Writes the bitmap as JPEG, quality 100.
	 * 
	 * @return 0 when the bitmap was written, -1 when it was not
	 */
	public static int saveBitmapToFile(Bitmap bitmap, String path) {
		try {
			// This creates the file or truncates an existing one. A missing parent folder makes it
			// throw, which gives -1.
			FileOutputStream out = new FileOutputStream(path);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return written ? 0 : -1;
		} catch (IOException e) {
			return -1;
		}
	}
}
