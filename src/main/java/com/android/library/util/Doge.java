package com.android.library.util;

import android.util.Log;

/**
 * Debug logging for the library.
 */
public class Doge {

	/**
	 * The tag and the message are passed to Log.d unchanged.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
