package com.android.library.hardware;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.library.util.Doge;

/**
 * Singleton camera whose preview frames go to a caller-supplied callback through a single reused
 * buffer.
 */
public class CameraPreview extends CameraExtended {
	
	private Camera.PreviewCallback previewCallback;	
	
    private static CameraPreview cameraPreview = null;
	private static final String tag = CameraPreview.class.getSimpleName();
	
	private CameraPreview() { }
	
	private CameraPreview(Activity aActivity, SurfaceView aSurfaceView, Camera.PreviewCallback aPreviewCallback) {	
		this.activity = aActivity;
		aSurfaceView.setKeepScreenOn(true);
		surfaceHolder = aSurfaceView.getHolder();
		previewCallback = aPreviewCallback;
		Doge.d(tag, "new " + tag + " instance created");
	}
	
	public static CameraPreview getInstance(Activity aActivity, SurfaceView aSurfaceView, Camera.PreviewCallback aPreviewCallback) {
		if (cameraPreview == null) {
			cameraPreview = new CameraPreview(aActivity, aSurfaceView, aPreviewCallback);
		} else if (cameraPreview.activity != aActivity || cameraPreview.surfaceHolder != aSurfaceView.getHolder())  {
			cameraPreview = new CameraPreview(aActivity, aSurfaceView, aPreviewCallback);
		}  else {
			Doge.d(tag, "using existing " + tag + " instance");
		}
		
		return cameraPreview;
	}

	/**
     * Frames that come from the preview are delivered to the preview callback
     * given to getInstance().
     * */
    public void startPreview() {
    	if (sCamera != null) {
    		startPreview(surfaceHolder);
    		Doge.d(tag, "startPreview()");
    	}
    }
    
    /**
     * Registers the preview callback, allocates a callback buffer sized for
     * the current preview size and format, and starts the preview.
     * @param aSurfaceHolder
     */
	@Override
	public void startPreview(SurfaceHolder aSurfaceHolder) {
		// Without a preview callback nothing is started at all.
		if (sCamera != null && previewCallback != null) {
			sCamera.setPreviewCallbackWithBuffer(previewCallback);
			// The first start and stop make the camera settle its preview size and format before
			// they are read.
			super.startPreview(aSurfaceHolder);
			
	        // Clear buffer queue and callback
			super.stopPreview();
			
	            Camera.Parameters  params = sCamera.getParameters();

	            Camera.Size previewSize = params.getPreviewSize();
	            PixelFormat lPixelFormat = new PixelFormat();
	            PixelFormat.getPixelFormatInfo(sCamera.getParameters().getPreviewFormat(), lPixelFormat);
	            
	            // Buffer holds one frame, e.g. 640 x 480 in NV21 at 12 bits per pixel gives 460800
	            // bytes.
	            int lbufferSize = previewSize.width * previewSize.height * lPixelFormat.bitsPerPixel / 8;
	            byte[] callbackBuffers = new byte[lbufferSize];
	            sCamera.addCallbackBuffer(callbackBuffers);
	            
	            super.startPreview(aSurfaceHolder);
		}
	}
	
    @Override
    public void pause() {
    	if (sCamera != null) {
    		// Stop camera access
            sCamera.setPreviewCallbackWithBuffer(null);
            // Detaches the callback before the lifecycle pause, which restores brightness and
            // orientation even when the camera is closed.
            sCamera.addCallbackBuffer(null);
    	}
    	super.pause();
    }	

}
