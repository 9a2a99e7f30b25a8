package com.android.library.graphics;

import java.io.IOException;
import java.io.InputStream;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes bitmaps from resources and Uris, down-sampled toward a requested size.
 */
public class BitmapReader {

	/**
	 * @return the resource decoded with the largest power-of-two sample size that keeps both sides
	 *         at least reqWidth x reqHeight
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// This must be cleared, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * @return the picture decoded with the largest power-of-two sample size that keeps both sides
	 *         at least reqWidth x reqHeight, or {@code null} if it can't be read
	 */
	public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth,
			int reqHeight) {
		ContentResolver resolver = context.getContentResolver();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			// The bounds pass consumes this stream, so the Uri is opened again below for the real
			// decode.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return the whole picture, or {@code null} if it can't be read
	 */
	public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// There is no sampling here, so a large picture takes its full memory.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * E.g. 2000x1500 toward 400x300 gives 4 (500x375); toward 500x400 gives 2 (1000x750).
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		int inSampleSize = 1;
		// The loop doubles while one more halving still keeps both sides at or above the request.
		// A request larger than the picture keeps 1, which is full size.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
