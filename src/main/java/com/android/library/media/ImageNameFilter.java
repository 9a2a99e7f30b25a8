package com.android.library.media;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts .jpg, .jpeg and .png file names, in any case.
 */
public class ImageNameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		// Locale.US keeps lower-casing fixed. In some locales, such as Turkish, "I" would not
		// become "i".
		String name = filename.toLowerCase(Locale.US);
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}
}
