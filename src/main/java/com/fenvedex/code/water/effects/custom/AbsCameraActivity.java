/*
 * Drives a camera screen that takes a photo and passes its bytes to the inherited save pipeline.
 * It then either returns a result to the app that launched it with ACTION_IMAGE_CAPTURE or shows a
 * toast. A capture click calls autoFocus; onAutoFocus applies any chosen picture size and calls
 * takePicture, and onPictureTaken calls save(data, mSaveUri), which ends in onPictureSaved. The
 * params button lists supported picture sizes in sorted order and opens a picker. The picker's
 * chosen index comes back through onActivityResult into selected and is applied at the next focus.
 * Lifecycle calls are forwarded to CameraCustom.
 */
package com.fenvedex.code.water.effects.custom;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.library.hardware.CameraCustom;
import com.android.library.media.MediaUtil;
import com.android.library.util.CameraUtils;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.activity.AbsParamsActivity;
import com.fenvedex.code.water.effects.activity.CameraParamsActivity;

import java.io.File;
import java.util.Collections;
import java.util.List;

public abstract class AbsCameraActivity extends AbsBokehActivity implements View.OnClickListener,
        Camera.PictureCallback, Camera.ShutterCallback, Camera.AutoFocusCallback, Camera.PreviewCallback {
    private static final int PARAMS_ACTIVITY = 101;
    /**
     * Indexed by mCamera.getFlashIndex(), so it needs an entry for each index that method returns.
     */
    private static final int[] resFlash = { R.drawable.flash_auto, R.drawable.flash_off, R.drawable.flash_on };
    private CameraCustom mCamera;
    private ImageView ivFlash;
    protected Uri mSaveUri;
    protected boolean haveAction;
    /**
     * Index into pictureSizes in the order given by cameraSizeComparator, or NONE_SELECTED.
     */
    private int selected = AbsParamsActivity.NONE_SELECTED;
    private List<Camera.Size> pictureSizes;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is only read on RESULT_OK; NONE_SELECTED means no size was chosen.
        if (RESULT_OK == resultCode && PARAMS_ACTIVITY == requestCode)
            selected = data.getIntExtra(AbsParamsActivity.SELECTED, AbsParamsActivity.NONE_SELECTED);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The size is applied only for an index inside a list already built by the params button;
        // any failure while setting parameters is ignored, so the picture is still taken at the
        // current size.
        if (pictureSizes != null && selected >= 0 && selected < pictureSizes.size()) {
            try {
                Camera.Size size = pictureSizes.get(selected);
                Camera.Parameters params = CameraCustom.sCamera.getParameters();
                params.setPictureSize(size.width, size.height);
                CameraCustom.sCamera.setParameters(params);
            } catch (Exception e) {
            }
        }
        // Called whether focus succeeded or not; this activity serves as both the shutter and the
        // picture callback.
        mCamera.takePicture(this, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A cancel result is set only when a caller launched this screen with the capture intent.
        if (haveAction)
            setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_iv_capture:
                mCamera.autoFocus(this);
                break;
            case R.id.camera_iv_flash:
                mCamera.toggleFlash();
                int flashIndex = mCamera.getFlashIndex();
                ivFlash.setImageResource(resFlash[flashIndex]);
                break;
            case R.id.camera_iv_toggle:
                mCamera.toggleCamera();
                break;
            case R.id.camera_iv_params:
                Camera sCamera = CameraCustom.sCamera;
                try {
                    Camera.Parameters params = sCamera.getParameters();
                    // The list is sorted in place so that indexes shown in the picker match those
                    // read in onAutoFocus. Without an earlier choice, the current size's position
                    // is used; indexOf gives -1 when it is not in the list, and onAutoFocus then
                    // skips resizing.
                    pictureSizes = params.getSupportedPictureSizes();
                    Collections.sort(pictureSizes, CameraUtils.cameraSizeComparator);
                    if (selected == AbsParamsActivity.NONE_SELECTED) {
                        Camera.Size pictureSize = params.getPictureSize();
                        selected = pictureSizes.indexOf(pictureSize);
                    }
                    String[] items = CameraUtils.toArray(pictureSizes);
                    Intent paramsIntent = CameraParamsActivity.getParamsIntent(this, items,
                            "Set Picture Size:", selected);
                    startActivityForResult(paramsIntent, PARAMS_ACTIVITY);
                } catch (Exception e) {
                    // Any failure while reading parameters shows a toast instead of opening the
                    // picker.
                    Toast.makeText(getApplicationContext(), "Hello toast!" + e, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        haveAction = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        if (haveAction)
            mSaveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With no EXTRA_OUTPUT a local file Uri is used instead; a Uri the caller gave is kept.
        if (haveAction && mSaveUri == null) {
            // For the capture intent without EXTRA_OUTPUT, mediaFile stays unset; the save goes
            // through mSaveUri, and the toast that reads mediaFile runs only when there is no
            // capture intent.
            File outputMediaFile = MediaUtil.getOutputMediaFile(1, (String) getTitle());
            mSaveUri = Uri.fromFile(outputMediaFile);
        } else if (!haveAction) {
            // mediaFile and mSaveUri name the same file, and onPictureTaken always saves through
            // the Uri.
            mediaFile = MediaUtil.getOutputMediaFile(1, (String) getTitle());
            mSaveUri = Uri.fromFile(mediaFile);
        }
        // Also creates the inherited controller and handler, so it must come before the first
        // picture is taken.
        setContentView(R.layout.activity_camera);
        final SurfaceView sv = (SurfaceView) findViewById(R.id.camera_sv_camera);
        CameraCustom.defaultCameraId = 0;
        mCamera = CameraCustom.getInstance(this, sv);
        mCamera.create();
        ivFlash = (ImageView) findViewById(R.id.camera_iv_flash);
        ivFlash.setOnClickListener(this);
        findViewById(R.id.camera_iv_capture).setOnClickListener(this);
        findViewById(R.id.camera_iv_toggle).setOnClickListener(this);
        findViewById(R.id.camera_iv_params).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCamera.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCamera.pause();
    }

    @Override
    public void onPictureSaved(int resultCode) {
        if (haveAction) {
            // A status of 0 counts as success; the output Uri is put back into the launching
            // intent, which is returned to the caller.
            if (resultCode == 0) {
                Intent intent = getIntent();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUri);
                setResult(RESULT_OK, intent);
            } else {
                setResult(ERROR_SAVING_PICTURE);
            }
            finish();
        } else
            Toast.makeText(getApplicationContext(), "Saved to: " + mediaFile, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        save(data, mSaveUri);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returns the buffer to the camera so it can be reused for the next preview frame.
        camera.addCallbackBuffer(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera.resume();
    }

    @Override
    public void onShutter() {

    }
}
