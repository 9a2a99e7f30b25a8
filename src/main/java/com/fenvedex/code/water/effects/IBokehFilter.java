/*
 * Combines a bitmap with a texture at an alpha and returns the resulting bitmap.
 */
package com.fenvedex.code.water.effects;

import android.graphics.Bitmap;

public interface IBokehFilter {
	Bitmap onFilter(Bitmap bitmap, Bitmap texture, int alpha);
}
