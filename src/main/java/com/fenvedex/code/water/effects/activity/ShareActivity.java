/*
 * Last screen, which shows a saved picture and offers to share it. With an EXTRA_OUTPUT path it
 * runs a media scan on the file, builds a ShareManager for it and previews that file. Without a
 * path it previews the Intent's data Uri, and the share button does nothing. A toast reports the
 * save location, and a banner follows the lifecycle.
 */
package com.fenvedex.code.water.effects.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.library.graphics.BitmapReader;
import com.android.library.media.MediaUtil;
import com.android.library.share.ShareManager;
import com.fenvedex.code.app.Banner;
import com.fenvedex.code.app.Interstitial;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.util.ShareContent;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {
    private String      extraOutput;
    /**
     * Stays null when no path was passed; onClick checks for that before sharing.
     */
    private ShareManager mShare;
    Banner myBanner;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
        case R.id.share_iv_ok:
            if (null != this.mShare) {
                this.mShare.shareImage();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        
        Intent intent = getIntent();

        extraOutput = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
        
        if (extraOutput != null) {
			MediaUtil.runMediaScan(this, new File(extraOutput));
			mShare = new ShareManager(new ShareContent(this, extraOutput));
		}

        ImageView ivPreview = (ImageView) findViewById(R.id.share_iv_preview);
        // The toast is shown even without a path, and string concatenation then displays "Saved
        // at: null".
        Toast.makeText(getApplicationContext(), "Saved at: " + extraOutput, Toast.LENGTH_LONG).show();
        
        // Without EXTRA_OUTPUT the preview comes from the data Uri that SaveActivity also sets.
        Uri uri = extraOutput != null ? Uri.fromFile(new File(extraOutput)) : intent.getData();
    	Bitmap bmp = BitmapReader.decodeSampledBitmapFromUri(this, uri);
        ivPreview.setImageBitmap(bmp);

        // The listener is set in both cases; onClick's null check covers the case with no path.
        findViewById(R.id.share_iv_ok).setOnClickListener(this);
        adMobAdd();
    }
    public void adMobAdd() {
		myBanner = new Banner(this, R.string.addmob_banner_id,
				R.id.admob_banner_rl);
		new Interstitial(this, R.string.addmob_full_screenadd_id, false);

	}

	@Override
	protected void onPause() {
		super.onPause();
		myBanner.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myBanner.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		myBanner.resume();
	}

}
