package com.android.library.hardware;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.android.library.util.CameraUtils;
import com.android.library.util.Doge;

abstract class CameraManager extends ConstantCamera {

    private final static String tag = CameraManager.class.getSimpleName();

    /**
     * Static, so one camera handle is shared across all instances; only one camera can be open at
     * a time.
     */
    public static Camera sCamera;
    protected static int cameraCurrentlyLocked;
    /**
     * defaultCameraId starts as the facing constant and is replaced by the id of the first camera
     * with that facing.
     */
    public static int numberOfCameras = 0, defaultCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Counts the available cameras and by default, gets the front facing camera id
     * */
    @SuppressLint("NewApi")
    // numberOfCameras = getNumberOfCameras() (requires Gingerbread n above)
    protected void create() {
        if (CameraUtils.isAboveFroyo()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                // If no camera has the wanted facing, cameraCurrentlyLocked keeps its earlier
                // value.
                if (info.facing == defaultCameraId) {
                    defaultCameraId = i;
                    cameraCurrentlyLocked = defaultCameraId;
                    break;
                }
            }
        }
    }

    @SuppressLint("NewApi")
    protected void open() {
        try {
            if (CameraUtils.isAboveFroyo()) {
                // Use the "open" method with the id parameter (requires Gingerbread n above)
                sCamera = Camera.open(cameraCurrentlyLocked);
            }
            else {
                sCamera = Camera.open(); // Or use the simple method
            }
        } catch (Exception e) {
            // CAMERA_DISABLED, Camera is being used, No permission
            // Ignore for now
        }
        // print out sCamera
        Doge.d(tag, "Camera: " + sCamera);
    }

    /**
     * Client is responsible for calling this function in startPreview()
     * */
    public void startPreview(SurfaceHolder aSurfaceHolder) {
        if (sCamera != null) {
            try {
                // Set the preview display to the given SurfaceView holder, then start the preview of the sCamera.
                sCamera.setPreviewDisplay(aSurfaceHolder);
                // Any setup failure is swallowed; the preview simply does not start.
                sCamera.startPreview();
            } catch (Exception e) {
                // Something went wrong with the setup of the sCamera
                // Ignore for now
            }
            Doge.d(tag, "startPreview");
        }
    }

    /**
     * Tells the device to stop displaying images coming from the preview
     */
    public void stopPreview() {
        if (sCamera != null) {
            sCamera.stopPreview();
            Doge.d(tag, "stopPreview");
        }
    }

    /**
     * Should be called in surfaceDestroyed.<br>
     * This function ensures the release of the resources related with {@code sCamera}.<br>
     * Use this function when the preview is not used.
     */
    protected void release() {
        if (sCamera != null) {
            sCamera.release();
            // Cleared so every null check treats the camera as closed afterwards.
            sCamera = null;
            Doge.d(tag, "Camera released.");
        }
    }

}
