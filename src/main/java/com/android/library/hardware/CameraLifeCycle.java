/*
 * Ties the shared camera to an activity's lifecycle and its SurfaceView. create registers screen
 * on/off receivers, builds an orientation listener and hooks the surface callbacks. Those
 * callbacks open the camera when the surface is created, start the preview when it changes and
 * release the camera when it is destroyed. resume and pause switch the orientation listener on and
 * off and swap the window brightness to maximum and back, and destroy unregisters the receivers.
 * Each preview start first sets the display orientation, preview and picture sizes, JPEG quality
 * and the NV21 preview format, then hands off to the plain start in the base class.
 */
package com.android.library.hardware;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.android.library.util.CameraUtils;
import com.android.library.util.Doge;

abstract class CameraLifeCycle extends CameraManager {

    private final static String tag = CameraLifeCycle.class.getSimpleName();
    /**
     * Both must be set by the subclass constructor before create, which uses them directly.
     */
    protected Activity activity;
    protected SurfaceHolder surfaceHolder;
    private OrientationListener orientationListener;
    /**
     * Brightness saved by resume so that pause can restore it; pause writes back whatever the
     * latest resume saved.
     */
    private float screenBrightness;

    // Screen on/off receivers & intent filters
    // ====================
    private IntentFilter screenOnIntent = new IntentFilter(Intent.ACTION_SCREEN_ON);
    /**
     * Screen on restarts the preview and screen off stops it; the receivers act only while
     * registered, between create and destroy.
     */
    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startPreview(surfaceHolder);
        }
    };

    private IntentFilter screenOffIntent = new IntentFilter(Intent.ACTION_SCREEN_OFF);
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopPreview();
        }
    };
    // ====================

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Doge.d(tag, "surfaceDestroyed");
            stopPreview();
            release(); // release the camera for other applications
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Doge.d(tag, "surfaceCreated");
            // Opening here rather than in create means the camera exists only while the surface
            // does.
            open();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Doge.d(tag, "surfaceChanged");
            // start preview with new settings
            startPreview(surfaceHolder);
        }
    };

    // To control the scale factors of preview & picture
    public CameraUtils.SizeFactorAlgorithm algorithm;
    /**
     * Both sources default to CAMERA; algorithm has no default and is passed to CameraUtils as it
     * stands.
     */
    public CameraUtils.SizeSource previewSizeSource = CameraUtils.SizeSource.CAMERA, pictureSizeSource = CameraUtils.SizeSource.CAMERA;

    /**
     * Should be called in onCreate. Registers broadcast receivers.
     */
    @Override
    public void create() {
        super.create();
        Doge.d(tag, "create");
        activity.registerReceiver(screenOffReceiver, screenOffIntent);
        activity.registerReceiver(screenOnReceiver, screenOnIntent);
        Doge.d(tag, "Register screen on/off Receiver");
        // Initialize the orientation event listener
        orientationListener = new OrientationListener(activity);
        Doge.d(tag, "Init orientation event listener");
        // Get SurfaceHolder ready, add callbacks, set surface type
        surfaceHolder.addCallback(surfaceCallback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // No need to call camera.open() here, because it will be called by surfaceCreated() callback
    }


    /**
     * Modifies screen brightness and enables orientation event listener
     */
    public void resume() {
        Doge.d(tag, "resume");
        // orientationListener is built in create and nulled in destroy, so resume and pause only
        // work between those two calls.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        Doge.d(tag, "Enabled orientation event listener");
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // The current value is saved before forcing 1f, the maximum.
            screenBrightness = params.screenBrightness;
            params.screenBrightness = 1f;
            activity.getWindow().setAttributes(params);
            Doge.d(tag, "Brightness set to maximum");
        }
    }


    @Override
    public void startPreview(SurfaceHolder aSurfaceHolder) {
        if (sCamera != null) {
            // Deal with the orientation of the device
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Applies only in portrait: above Froyo, CameraUtils derives the orientation from
                // the locked camera id; otherwise a fixed 90 degrees is used.
                if (CameraUtils.isAboveFroyo()) {
                    CameraUtils.setCameraDisplayOrientation(activity, cameraCurrentlyLocked, sCamera);
                }
                else {
                    sCamera.setDisplayOrientation(90);
                }
            }
            Doge.d(tag, "Rotation and orientation");
            // Sets the preview & picture size of the camera
            CameraUtils.setCameraSizeFor(sCamera, CameraUtils.SizeWhat.PREVIEW, previewSizeSource, activity, aSurfaceHolder, algorithm);
            CameraUtils.setCameraSizeFor(sCamera, CameraUtils.SizeWhat.PICTURE, pictureSizeSource, activity, aSurfaceHolder, algorithm);
            // Quality and format are written after the preview and picture sizes were set through
            // CameraUtils from the public source fields and algorithm.
            Camera.Parameters params = sCamera.getParameters();
            params.setJpegQuality(100);
            params.setPreviewFormat(ImageFormat.NV21);
            sCamera.setParameters(params);
            Doge.d(tag, "Preview and picture size");
            // The base start attaches the holder and starts the preview, ignoring any exception.
            super.startPreview(aSurfaceHolder);
            Doge.d(tag, "startPreview");
        }
    }

    /**
     * Returns the brightness back to the state at which was before this activity was started Also disables orientation
     * event listener
     */
    public void pause() {
        Doge.d(tag, "pause");
        if (orientationListener.canDetectOrientation()) {
            orientationListener.disable();
        }
        Doge.d(tag, "Disabled orientation event listener");
        // Restore brightness
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = screenBrightness;
            activity.getWindow().setAttributes(params);
            Doge.d(tag, "Brightness restored to: " + screenBrightness);
        }
    }

    /**
     * Should be called in onDestroy. Unregisters broadcast receiver.
     */
    public void destroy() {
        Doge.d(tag, "destroy");
        // Unregistering assumes that create registered both receivers on this same activity.
        activity.unregisterReceiver(screenOffReceiver);
        activity.unregisterReceiver(screenOnReceiver);
        Doge.d(tag, "Unregister screen on/off receiver");
        orientationListener = null;
        Doge.d(tag, "Remove orientation event listener");
    }


    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (CameraUtils.isAboveFroyo()) {
                updateCameraOnOrientationChanged(orientation);
            }
        }

        @SuppressLint("NewApi")
        // If called above Froyo
        private void updateCameraOnOrientationChanged(int orientation) {
            // An unknown orientation leaves the picture rotation unchanged.
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraCurrentlyLocked, info);
                // Rounds the device angle to the nearest multiple of 90: 100 gives (145 / 90) * 90
                // = 90, and 350 gives 360, which the modulo below folds back.
                int rounded = ((orientation + 45) / 90) * 90;
                int rotation;
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Front cameras subtract the angle: sensor 270 at device 90 gives (270 - 90 +
                    // 360) % 360 = 180, and adding 360 keeps the result non-negative.
                    rotation = (info.orientation - rounded + 360) % 360;
                }
                else {
                    // Back cameras add it: sensor 90 at device 350, rounded to 360, gives (90 +
                    // 360) % 360 = 90.
                    rotation = (info.orientation + rounded) % 360;
                }
                if (sCamera != null) {
                    Camera.Parameters params = sCamera.getParameters();
                    // Only the rotation recorded for captured pictures changes; the on-screen
                    // preview orientation is left to startPreview.
                    params.setRotation(rotation);
                    sCamera.setParameters(params);
                }
            }
        }
    }

}
