package com.android.library.utils;

import android.os.Build;

public class BuildUtil {

	/**
	 * @return {@code true} when running on Honeycomb (API 11) or later
	 */
	public static boolean isBuild_HONEYCOMB() {
		// The test is inclusive, so API 11 itself returns true.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
