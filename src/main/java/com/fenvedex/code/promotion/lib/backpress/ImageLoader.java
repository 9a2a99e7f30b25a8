/*
 * The map is shared between the UI thread, which reads it, and three pool threads, which fill it.
 * A hit is shown at once; a miss shows the placeholder and queues a download whose result is
 * posted back through the activity's UI thread.
 */
package com.fenvedex.code.promotion.lib.backpress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenvedex.code.promotion.lib.R;
import com.fenvedex.code.promotion.lib.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a placeholder at once, then the picture of the address, loaded off the UI thread and kept
 * by address.
 */
public class ImageLoader {

	/**
	 * Entries are never removed.
	 */
	private final Map<String, Bitmap> loaded = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap bitmap = loaded.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.icon_temp);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap picture = Util.downloadBitmapFromURL(url);
				// A failed download is not stored, so the placeholder stays and the next call for
				// that address tries again.
				if (picture != null) {
					loaded.put(url, picture);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(picture);
						}
					});
				}
			}
		});
	}
}
