package com.fenvedex.code.promotion.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.library.graphics.BitmapWriter;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network, hence the null check.
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// An absent package throws NameNotFoundException. Flags 0 asks for no extra details.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @return the picture at that address, or null when it can't be fetched or decoded.
	 */
	public static Bitmap downloadBitmapFromURL(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream input = connection.getInputStream();
			try {
				// decodeStream returns null for data that is not a picture. The finally block
				// closes the stream and the connection either way.
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the bitmap into the folder of the app's own storage.
	 * 
	 * @return the file's path, or null when it could not be written.
	 */
	public static String saveBitmapInAppDir(Context context, Bitmap bitmap, String folderName, String fileName) {
		File folder = new File(context.getFilesDir(), folderName);
		// mkdirs does nothing when the folder already exists, so calling it every time is
		// harmless.
		folder.mkdirs();
		// A file of the same name in the folder is overwritten.
		String path = new File(folder, fileName).getAbsolutePath();
		return BitmapWriter.saveBitmapToFile(bitmap, path) == 0 ? path : null;
	}
}
