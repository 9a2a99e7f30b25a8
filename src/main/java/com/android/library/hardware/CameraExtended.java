/*
 * Adds user controls on top of the camera lifecycle layer: switching cameras, cycling flash modes,
 * stepping zoom with the volume keys, taking a picture and autofocus. The flash, zoom, picture and
 * focus calls act on the shared static sCamera, and while it is null they do nothing or return
 * false or null. Zoom support and limits are read on the first zoom key and cached until
 * toggleCamera clears them for the newly opened camera.
 */
package com.android.library.hardware;

import android.hardware.Camera;
import android.view.KeyEvent;

import com.android.library.util.Doge;

abstract class CameraExtended extends CameraLifeCycle {

    private static final String tag = CameraExtended.class.getSimpleName();

    // Flash values
    // ====================
    public static String[] FLASHES = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON};
    /**
     * Index into FLASHES of the last mode set by toggleFlash; it starts at 0 without reading the
     * camera's actual mode.
     */
    private int flashIndex = 0;
    // ====================

    // For Zoom and Detecting zoom support
    // ====================
    private Boolean isZoomSupported;
    private int maxZoom
    	  , zoom
    	  , zoomSign;
    // ====================

    /**
     * @return {@code true} if {@code sCamera} is already open and
     *         {@code false} if otherwise.
     * */
    public final boolean isReady() {
        return (sCamera != null);
    }

    public boolean isFrontCamera() {
        // Any camera id other than 0 counts as front here; the check does not consult the camera's
        // facing info.
        return cameraCurrentlyLocked != 0;
    }

    /**
     * Toggles the currently used camera between front and back facing cameras
     * */
    public void toggleCamera() {
        Doge.d(tag, "Before toggle camera: " + cameraCurrentlyLocked);
        stopPreview();
        release();
        // Needs numberOfCameras counted by create, since a count of 0 makes the modulo throw
        // ArithmeticException; with two cameras, id 1 wraps to (1 + 1) % 2 = 0.
        cameraCurrentlyLocked = (cameraCurrentlyLocked + 1) % numberOfCameras;
        open();
        startPreview(surfaceHolder);
        isZoomSupported = null;
        Doge.d(tag, "After toggle camera: " + cameraCurrentlyLocked);
    }	

    /**
     * Gets the current value of the flashIndex.
     *
     * @return the current flashIndex
     */
    public int getFlashIndex() {
        return flashIndex;
    }

    /**
     * Switches the camera to the next flash mode in {@code FLASHES}.
     *
     * @return the current flash mode
     */
    public String toggleFlash() {
        String flashMode = null;
        if (sCamera != null) {
            Camera.Parameters params = sCamera.getParameters();
            flashMode = params.getFlashMode();
            // A null mode means the camera reports none; then nothing is changed and null is
            // returned.
            if (flashMode != null) {
                // Wraps after the last mode: with three modes, index 2 goes to 0, so from the
                // initial index the cycle runs OFF, ON, AUTO.
                flashIndex = (flashIndex + 1 < FLASHES.length) ? flashIndex + 1 : 0;
                flashMode = FLASHES[flashIndex];
                params.setFlashMode(flashMode);
                sCamera.setParameters(params);
            }
            Doge.d(tag, "Flashmode: " + flashMode);
        }
        return flashMode;
    }

    public void takePicture(Camera.ShutterCallback aShutter, Camera.PictureCallback aJpeg) {
    	Doge.d(tag, "takePicture: shutter: " + aShutter + ", jpeg: " + aJpeg);
    	if (sCamera != null) {
    		sCamera.setPreviewCallbackWithBuffer(null);
    		sCamera.setPreviewCallback(null);    		
    		Camera.PictureCallback raw = new Camera.PictureCallback() {				
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					Doge.d(tag, "onPictureTaken[raw]:" + (data != null? data.length : data));					
				}
			};
			Camera.PictureCallback postview = new Camera.PictureCallback() {				
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					Doge.d(tag, "onPictureTaken[postview]:" + (data != null? data.length : data));					
				}
			};			
    		// The JPEG result goes to aJpeg; the raw and postview callbacks only pass the data
    		// length, or null, to Doge.d.
    		sCamera.takePicture(aShutter, raw, postview, aJpeg);
    		Doge.d(tag, "takePicture: Delivered");
    	}
    }
    /**
     * @param aKeyCode
     * @param aKeyEvent
     * @return {@code true} if zoomed {@code false} if not zoomed.
     */
    public boolean zoomOnKeyDown(int aKeyCode, KeyEvent aKeyEvent) {
        boolean zoomed = false;
        if(sCamera != null) {
            Camera.Parameters params = sCamera.getParameters();
			if (isZoomSupported == null) {
				isZoomSupported = params.isZoomSupported();
				if (isZoomSupported) {
					maxZoom = params.getMaxZoom();
					zoom = params.getZoom();
					Doge.d(tag, "SmoothZoomSupported: " + params.isSmoothZoomSupported());
				}
				Doge.d(tag, "Zoom Supported: " + isZoomSupported);
				Doge.d(tag, "Max Zoom: " + maxZoom);
			}			
            // isZoomSupported was assigned just above when it was null, so unboxing it here never
            // meets null.
            if ((aKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN 
            		|| aKeyCode == KeyEvent.KEYCODE_VOLUME_UP) && isZoomSupported) {
                // The current level is re-read from the camera each time instead of trusting the
                // cached zoom. Example: with maxZoom 30 at level 30, volume up gives 31, which is
                // clamped back to 30.
                zoom = params.getZoom();
                switch(aKeyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                	zoomSign = 1;
                	break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                	zoomSign = -1;
                	break;
                }
                zoom += zoomSign;
                // Clamped to 0 .. maxZoom, the range the camera accepts.
                if (zoom < 0) { zoom = 0; }
                else if (zoom > maxZoom) { zoom = maxZoom; }
                
                params.setZoom(zoom);
                sCamera.setParameters(params);
                Doge.d(tag, "Zoom:" + zoom);
                zoomed = true;
            }
        }
        return zoomed;
    }


    public void autoFocus(Camera.AutoFocusCallback cb) {
        if (isReady()) {
            sCamera.autoFocus(cb);
        }
    }

}
