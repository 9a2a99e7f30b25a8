/*
 * Static helpers for views: drawing a view into a bitmap, showing a bitmap or image URI in a
 * dialog, setting an ImageView's alpha by API level, making a ListView see-through, and converting
 * dp to pixels. The methods share no state and can be called in any order.
 */
package com.android.library.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

public class ViewUtil {

	public ViewUtil() {

	}

	/**
	 * This method allows to Transform View to Bitmap
	 * 
	 * @param canvasView
	 * @return the view drawn into a new bitmap
	 */
	public static Bitmap draw(View canvasView) {
		// The bitmap takes the view's current size, so the view must already be laid out; a width
		// or height of zero makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		canvasView.draw(c);
		return bmp;
	}

	public static void showImage(Bitmap bitmap, Context context) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ImageView iv = new ImageView(context);
		iv.setImageBitmap(bitmap);
		ad.setView(iv);
		ad.create().show();
	}

	public static void showImage(Uri imageUri, Context context) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ImageView iv = new ImageView(context);
		iv.setImageURI(imageUri);
		ad.setView(iv);
		ad.create().show();
	}

	@SuppressLint("NewApi")
	public static void setAlpha(ImageView imageView, int alphaValue,
			float floatValue) {
		// The float overload takes 0 to 1 and is used when BuildUtil.isBuild_HONEYCOMB() returns
		// true; otherwise the int overload, 0 to 255, is used, so callers pass the same opacity in
		// both forms, for example 128 and 0.5f.
		if (BuildUtil.isBuild_HONEYCOMB()) {
			imageView.setAlpha(floatValue);
		} else {
			imageView.setAlpha(alphaValue);
		}
	}

	public static void setTransparent(ListView view) {
		view.setBackgroundColor(Color.TRANSPARENT);
		// Clearing the cache color hint as well as the background keeps the list from drawing a
		// solid color behind its rows while scrolling.
		view.setCacheColorHint(Color.TRANSPARENT);
		view.setDivider(null);
	}

	/**
	 * Method to convert Dp into Pixels
	 * 
	 * @param resources
	 * @param dp
	 * @return the size in pixels
	 */
	public static int getPixel(Resources resources, int dp) {
		// applyDimension multiplies dp by the display density and the cast drops the fraction, so
		// 10 dp at density 1.5 gives 15 and 3 dp gives 4 (4.5 truncated).
		return ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, resources.getDisplayMetrics()));
	}
}
