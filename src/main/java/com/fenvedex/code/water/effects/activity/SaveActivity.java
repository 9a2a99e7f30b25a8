/*
 * Review screen for a freshly saved picture. The path arrives as an EXTRA_OUTPUT string or,
 * without it, as the Intent data Uri, and onCreate decodes it into the preview. Cancel deletes the
 * file when a path was given and finishes with RESULT_CANCELED; OK finishes with RESULT_OK and
 * opens ShareActivity with the same path and Uri. A banner follows the lifecycle.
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

import com.android.library.graphics.BitmapReader;
import com.fenvedex.code.app.Banner;
import com.fenvedex.code.app.Interstitial;
import com.fenvedex.code.water.effects.R;

import java.io.File;

public class SaveActivity extends Activity implements View.OnClickListener {
    private Uri             mUri;
	/**
	 * Set only when EXTRA_OUTPUT was given, so cancel deletes nothing after a data-Uri launch.
	 */
	private File outputMediaFile;
	private String extraOutput;
	private ImageView ivPreview;
	Banner myBanner;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
        case R.id.save_iv_cancel:
            setResult(Activity.RESULT_CANCELED);
            // The boolean from delete is ignored, so a failed delete still finishes as cancelled.
            if (outputMediaFile != null)
                outputMediaFile.delete();
            finish();
            break;

        case R.id.save_iv_ok:
            setResult(Activity.RESULT_OK);
            // finish() only marks the activity to close; the lines after it still run, so
            // ShareActivity starts as this screen leaves.
            finish();
            //通过启动该 Intent 打开 ShareActivity
            Intent intent = new Intent(this, ShareActivity.class);
            // extraOutput is null on the data-Uri path, and ShareActivity then previews the data
            // set on the next line.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, extraOutput);
            intent.setData(mUri);
            startActivity(intent);
            break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		//获取输入图片文件
		extraOutput = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
		if (extraOutput != null) {
			outputMediaFile = new File(extraOutput);
			mUri = Uri.fromFile(outputMediaFile);
		} else {
			//获取输入图片文件
			mUri = intent.getData();
		}
		//将 activity_save.xml 设置为 SaveActivity 的用户界面
		setContentView(R.layout.activity_save);
		//为 ok 和 cancel 设置监听器
		findViewById(R.id.save_iv_cancel).setOnClickListener(this);
		findViewById(R.id.save_iv_ok).setOnClickListener(this);

		//从 save_iv_preview 获取 ImageView
		ivPreview = (ImageView) findViewById(R.id.save_iv_preview);
		// Decodes the same Uri whichever source supplied it.
		Bitmap bmp = BitmapReader.decodeSampledBitmapFromUri(this, mUri);
		//更新 ImageView 中的结果图片
		ivPreview.setImageBitmap(bmp);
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
