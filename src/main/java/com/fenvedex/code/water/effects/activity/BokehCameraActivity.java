package com.fenvedex.code.water.effects.activity;

import android.content.Intent;
import android.provider.MediaStore;

import com.fenvedex.code.water.effects.custom.AbsCameraActivity;

public class BokehCameraActivity extends AbsCameraActivity {

	@Override
	public void onPictureSaved(int resultCode) {
		// A non-zero resultCode does nothing here, so after a failed save the activity stays open
		// and shows no message.
		if (resultCode == 0) {
			if (this.haveAction) {
				super.onPictureSaved(resultCode);
			} else {
				Intent intent = new Intent(this, SaveActivity.class);
				// The file is passed as an absolute path string, because SaveActivity reads
				// EXTRA_OUTPUT with getStringExtra.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFile.getAbsolutePath());
				startActivity(intent);
				this.finish();
			}
		}
	}
	protected void onResume() {
		super.onResume();
		System.gc();
	}

}
