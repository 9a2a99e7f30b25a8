package com.fenvedex.code.water.effects;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the tests: the network, waiting on background work, photos made here. */
public final class TestSupport {

	/**
	 * Replaces the active network with a Wi-Fi entry in the given state, so between calls only the
	 * connected flag differs.
	 */
	public static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles first: work posted to the main looper, such as results from background tasks,
			// runs only when the test idles it.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// Checked only after the condition fails, so a condition that already holds never
			// times out.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Writes a JPEG of one colour. */
	public static File jpeg(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The mkdirs result is ignored; a folder that can't be made surfaces as the stream
		// throwing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** Whether two colours differ by at most tol in each channel. */
	public static boolean near(int expected, int actual, int tol) {
		// Alpha is not compared.
		return Math.abs(Color.red(expected) - Color.red(actual)) <= tol
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= tol
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= tol;
	}
}
