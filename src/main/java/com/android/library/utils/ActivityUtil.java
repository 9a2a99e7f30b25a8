package com.android.library.utils;

import android.view.Window;
import android.view.WindowManager;

public class ActivityUtil {

	/**
	 * Lets the window show over the lock screen and turn the screen on.
	 * 
	 * @param window
	 */
	public static void unlockScreen(Window window) {
		// addFlags keeps any flags the window already has and adds these two.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
}
