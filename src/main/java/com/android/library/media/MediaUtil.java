package com.android.library.media;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Output folders and files under the public Pictures directory, and media scanning.
 */
public class MediaUtil {

	/**
	 * @param name
	 * @return the folder {@code name} under the public Pictures directory, made if missing
	 */
	public static File getOutputFolderName(String name) {
		File folder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), name);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	/**
	 * Names a new image file IMG_yyyyMMdd_HHmmss.jpg in the folder, IMG_yyyyMMdd_HHmmss_N.jpg when
	 * that name is taken. The file itself is not created.
	 * 
	 * @param type 1 for an image; other types give {@code null}
	 * @param folderName
	 * @return the file, or {@code null}
	 */
	public static File getOutputMediaFile(int type, String folderName) {
		// Only type 1 is handled, so callers must check for null.
		if (type != 1) {
			return null;
		}
		File folder = getOutputFolderName(folderName);
		// The name has second resolution. Two calls in the same second give the same base name,
		// hence the loop below.
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(folder, name + ".jpg");
		// The loop counts up from _1 until a name is free, e.g. IMG_yyyyMMdd_HHmmss_1.jpg, then
		// _2. The name is only checked, not reserved.
		for (int i = 1; file.exists(); i++) {
			file = new File(folder, name + "_" + i + ".jpg");
		}
		return file;
	}

	/**
	 * Asks the media scanner to add the file, through the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast.
	 */
	public static void runMediaScan(Context context, File file) {
		// The scanner reads the file when it handles the broadcast, so call this after the file is
		// written and closed.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
