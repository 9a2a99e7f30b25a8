package com.android.library.util;

import java.util.Comparator;
import java.util.List;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Camera helpers: display orientation, preview and picture sizes.
 */
public class CameraUtils {

	/** Which camera size to set. */
	public enum SizeWhat {
		PREVIEW, PICTURE
	}

	/** Where the candidate sizes come from; CAMERA means the camera's supported sizes. */
	public enum SizeSource {
		CAMERA
	}

	/**
	 * Chooses one of the supported sizes for a target width and height.
	 */
	public interface SizeFactorAlgorithm {
		Camera.Size choose(List<Camera.Size> sizes, int width, int height);
	}

	/**
	 * Orders sizes by area, largest first; equal areas by width, widest first.
	 */
	public static final Comparator<Camera.Size> cameraSizeComparator = new Comparator<Camera.Size>() {
		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			// The area is widened to long so width times height cannot overflow int.
			long lhsArea = (long) lhs.width * lhs.height;
			long rhsArea = (long) rhs.width * rhs.height;
			if (lhsArea != rhsArea) {
				return lhsArea > rhsArea ? -1 : 1;
			}
			// For equal areas the wider size comes first, e.g. 1600x900 before 1200x1200, both
			// 1,440,000 pixels.
			return rhs.width - lhs.width;
		}
	};

	public static boolean isAboveFroyo() {
		// The test is strictly greater, so this is true from API 9 on and false on Froyo (API 8)
		// itself.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
	}

	/**
	 * Turns the preview to match the display rotation and the camera mounting; a front camera is
	 * mirrored.
	 */
	@SuppressLint("NewApi")
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		// rotation is how far the display is turned from its natural orientation. Any other value
		// keeps 0.
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// For a front camera the display rotation is added to the mounting, then inverted for
			// the mirror. E.g. mounting 270 and display 0 give 270, then 90.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else {
			// For a back camera the display rotation is subtracted. The +360 keeps the value
			// non-negative before %. E.g. mounting 90 and display 270 give (90-270+360)%360 = 180.
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	/**
	 * Sets the preview or picture size to the supported size that best fits the surface, or the
	 * screen when the surface frame is unknown. Without an algorithm the size with the closest
	 * aspect ratio, then the closest height, is used. No supported sizes leaves the camera as is.
	 */
	public static void setCameraSizeFor(Camera camera, SizeWhat what, SizeSource source,
			Activity activity, SurfaceHolder holder, SizeFactorAlgorithm algorithm) {
		Camera.Parameters params = camera.getParameters();
		List<Camera.Size> sizes = what == SizeWhat.PREVIEW ? params.getSupportedPreviewSizes()
				: params.getSupportedPictureSizes();
		if (sizes == null || sizes.isEmpty()) {
			return;
		}
		int width, height;
		// An empty frame, as before the surface is sized, falls back to the screen size.
		Rect frame = holder.getSurfaceFrame();
		if (frame != null && !frame.isEmpty()) {
			width = frame.width();
			height = frame.height();
		} else {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		// An algorithm must return a non-null size taken from sizes, because its width and height
		// are read below.
		Camera.Size size = algorithm != null ? algorithm.choose(sizes, width, height)
				: chooseSize(sizes, width, height);
		if (what == SizeWhat.PREVIEW) {
			params.setPreviewSize(size.width, size.height);
		} else {
			params.setPictureSize(size.width, size.height);
		}
		// The Parameters object is a copy, so nothing changes on the camera until it is set back
		// here.
		camera.setParameters(params);
	}

	/**
	 * Closest aspect ratio first, then closest short side; both compared regardless of
	 * orientation, since camera sizes are landscape and a portrait surface is not.
	 */
	private static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
		// The ratio is long side over short side, so 1920x1080 and 1080x1920 both give 1.78 and
		// orientation does not matter.
		double targetRatio = (double) Math.max(width, height) / Math.min(width, height);
		int targetShort = Math.min(width, height);
		Camera.Size best = null;
		double bestRatioDiff = Double.MAX_VALUE;
		int bestShortDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratioDiff = Math.abs((double) Math.max(size.width, size.height)
					/ Math.min(size.width, size.height) - targetRatio);
			int shortDiff = Math.abs(Math.min(size.width, size.height) - targetShort);
			// The short side only decides between equal ratios. E.g. a 1080x1920 target with
			// 1280x720 and 1920x1080 offered: both are 16:9, the short sides differ by 360 and 0,
			// so 1920x1080 wins. On a full tie the strict < keeps the earlier size.
			if (ratioDiff < bestRatioDiff || (ratioDiff == bestRatioDiff && shortDiff < bestShortDiff)) {
				best = size;
				bestRatioDiff = ratioDiff;
				bestShortDiff = shortDiff;
			}
		}
		return best;
	}

	/**
	 * @return one "WIDTHxHEIGHT" row per size
	 */
	public static String[] toArray(List<Camera.Size> sizes) {
		// The rows keep the list order, so index i here stands for sizes.get(i).
		String[] items = new String[sizes.size()];
		for (int i = 0; i < items.length; i++) {
			Camera.Size size = sizes.get(i);
			items[i] = size.width + "x" + size.height;
		}
		return items;
	}
}
