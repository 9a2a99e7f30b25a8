/*
 * Abstract SurfaceView base that only passes the context and XML attributes up, so subclasses can
 * be inflated from layouts.
 */
package com.android.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public abstract class CameraView extends SurfaceView {
	
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
