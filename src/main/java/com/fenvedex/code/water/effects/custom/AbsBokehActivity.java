/*
 * Runs a bokeh filter on a picture on a worker thread, writes the result as an image, and reports
 * the writer's status back on the thread that called setContentView. Each save overload stores its
 * input in fields, then the worker decodes bytes if needed, filters through the BokehController,
 * and writes to mUri when it is set or to mediaFile otherwise. The status travels in a Message to
 * mHandler, whose callback calls onPictureSaved and then clears isBusy. setContentView must run
 * before any save, because it creates the controller and the handler the worker uses.
 */
package com.fenvedex.code.water.effects.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.library.graphics.BitmapWriter;
import com.android.library.utils.ActivityUtil;
import com.fenvedex.code.water.effects.BokehController;

import java.io.File;

public abstract class AbsBokehActivity extends Activity {
    protected static final int ERROR_SAVING_PICTURE = -100;
    Bitmap mBitmap;
    protected File mediaFile;

    private byte[] mBytes;
    private BokehController bokehController;
    private boolean isBusy;

    private Handler mHandler;

    /**
     * Runs on the handler's thread, not the worker; isBusy is cleared only after the subclass has
     * handled the result, so saves are refused until then.
     */
    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            onPictureSaved(msg.arg1);
            isBusy = false;
            return true;
        }
    };

    private boolean saveBytes;
    private Uri mUri;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Camera bytes are decoded and copied into a mutable ARGB_8888 bitmap. saveBytes is
            // reset afterwards so a later bitmap save does not decode stale bytes again.
            if (saveBytes) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length);
                mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            saveBytes = false;
            Bitmap filter = bokehController.filter(mBitmap);
            Message msg = Message.obtain();
            // A non-null mUri takes precedence over mediaFile; arg1 carries the writer's status,
            // which AbsCameraActivity treats as success when it is 0.
            if (mUri != null) {
                msg.arg1 = BitmapWriter.saveBitmapToUri(getContentResolver(), mUri, filter,
                        Bitmap.CompressFormat.JPEG, 100);
            } else {
                msg.arg1 = BitmapWriter.saveBitmapToFile(filter, mediaFile.getAbsolutePath());
            }
            // Hands the status back to the handler's thread so onPictureSaved never runs on the
            // worker.
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.unlockScreen(getWindow());
    }

    /**
     * Starts the worker; the overloads below return while a save is running, so its fields stay
     * as they are.
     */
    private void save() {
        isBusy = true;
        Thread thread = new Thread(mRunnable);
        thread.start();
    }

    public abstract void onPictureSaved(int state);

    public void save(Bitmap bitmap, File file) {
        if (isBusy)
            return;
        mBitmap = bitmap;
        mediaFile = file;
        save();
    }

    public void save(byte[] bytes, File file) {
        if (isBusy)
            return;
        mBytes = bytes;
        mediaFile = file;
        // With null bytes saveBytes stays false, so the worker filters whatever mBitmap already
        // holds.
        saveBytes = mBytes != null;
        save();
    }

    public void save(byte[] bytes, Uri uri) {
        if (isBusy)
            return;
        mBytes = bytes;
        mUri = uri;
        saveBytes = mBytes != null;
        save();
    }

    public void save(Bitmap bitmap, Uri uri) {
        if (isBusy)
            return;
        mBitmap = bitmap;
        mUri = uri;
        // Forced false so the given bitmap is filtered instead of decoding leftover bytes from an
        // earlier call.
        saveBytes = false;
        save();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bokehController = new BokehController();
        bokehController.setActivity(this);
        mHandler = new Handler(mCallback);
    }
}
