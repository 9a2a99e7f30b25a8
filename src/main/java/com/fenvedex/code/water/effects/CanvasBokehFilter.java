package com.fenvedex.code.water.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the texture over a mutable copy of the photo at the given alpha (0 to 255).
 */
public class CanvasBokehFilter implements IBokehFilter {

	@Override
	public Bitmap onFilter(Bitmap bitmap, Bitmap texture, int alpha) {
		// copy leaves the input untouched and gives a mutable bitmap, which Canvas needs.
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		// The texture is drawn unscaled at the top-left, so a texture smaller than the photo
		// covers only part of it.
		canvas.drawBitmap(texture, 0, 0, paint);
		return result;
	}
}
