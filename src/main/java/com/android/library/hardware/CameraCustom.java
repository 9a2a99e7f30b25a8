/*
 * Gives a screen one shared camera controller bound to an activity and a SurfaceView. getInstance
 * reuses the stored instance while the same activity and surface holder are passed, and builds a
 * new one otherwise. The no-argument startPreview starts the preview on the bound holder.
 */
package com.android.library.hardware;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.library.util.Doge;

public final class CameraCustom extends CameraExtended {

	private static CameraCustom camera = null;
	private static final String tag = CameraCustom.class.getSimpleName();
	
	private CameraCustom() { }
	
	private CameraCustom(Activity aActivity, SurfaceView aSurfaceView) {	
		this.activity = aActivity;
		aSurfaceView.setKeepScreenOn(true);
		surfaceHolder = aSurfaceView.getHolder();	
		Doge.d(tag, "new " + tag + " instance created");
	}

		
    public void startPreview() {
    	super.startPreview(surfaceHolder);
    }
    
    @Override
	public void startPreview(SurfaceHolder aSurfaceHolder) {
		super.startPreview(aSurfaceHolder);
	}    
	
	public static CameraCustom getInstance(Activity aActivity, SurfaceView aSurfaceView) {
		if (camera == null) {
			camera = new CameraCustom(aActivity, aSurfaceView);
		} else if (camera.activity != aActivity || camera.surfaceHolder != aSurfaceView.getHolder()) {
			// Reached when the stored instance was made for another activity or holder; both are
			// compared by identity.
			camera = new CameraCustom(aActivity, aSurfaceView);
		} else {
			Doge.d(tag, "using existing camera instance");
		}
		return camera;
	}
}
