package com.fenvedex.code.water.effects.activity;

import android.content.Intent;
import android.provider.MediaStore;

import com.fenvedex.code.water.effects.custom.AbsCameraActivity;

public class BokehCameraActivity extends AbsCameraActivity {

	@Override
	public void onPictureSaved(int resultCode) {
		// A request from another app gets every result from the base class; in the app a failed
		// save leaves the activity open and shows no message.
		if (resultCode == 0 || this.haveAction) {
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
