package com.fenvedex.code.water.effects.activity;

import android.content.Intent;
import android.provider.MediaStore;

public class BokehImageActivity extends AbsImageActivity {

	@Override
	public void onPictureSaved(int resultCode) {
		// Mirrors BokehCameraActivity: external ACTION_VIEW callers get every result; otherwise the
		// saved file opens in SaveActivity.
		if (resultCode == 0 || this.haveAction) {
			if (this.haveAction) {
				super.onPictureSaved(resultCode);
			} else {
				Intent intent = new Intent(this, SaveActivity.class);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,mediaFile.getAbsolutePath());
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
