/*
 * Home screen for choosing a source picture: the camera button opens BokehCameraActivity directly,
 * and the gallery button asks the inherited media helper for a gallery pick. When a capture or
 * gallery pick returns RESULT_OK, onActivityResult forwards the inherited mediaFileUri to
 * BokehImageActivity under EXTRA_STREAM, the extra AbsImageActivity reads first. onCreate also
 * sets up a banner and shows an interstitial right away.
 */
package com.fenvedex.code.water.effects.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.library.activity.AbsMediaActivity;
import com.fenvedex.code.app.Banner;
import com.fenvedex.code.promotion.lib.AdInterstitial;
import com.fenvedex.code.water.effects.R;

public class MainActivity extends AbsMediaActivity implements View.OnClickListener {

	Banner myBanner;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so the inherited handler sees every result; the Uri forwarded below is
		// inherited state, and data is not read here.
		super.onActivityResult(requestCode, resultCode, data);

		// A capture or a gallery pick is handled here; any other result goes only to the
		// superclass.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == ACTIVITY_REQUEST_CODE_CAPTURE_IMAGE || requestCode == ACTIVITY_REQUEST_CODE_GALLERY_IMAGE)) {

			Intent intent = new Intent(this, BokehImageActivity.class);
			intent.putExtra(Intent.EXTRA_STREAM, mediaFileUri);
			// 通过启动该 Intent 打开 BokehImageActivity
			startActivity(intent);

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_iv_camera) {

			Intent intent = new Intent(this, BokehCameraActivity.class);
			// 通过启动该 Intent 打开 BokehCameraActivity
			startActivity(intent);
		} else if (v.getId() == R.id.main_iv_gallery) {
			startActivityForGalleryImage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.main_iv_camera).setOnClickListener(this);
		findViewById(R.id.main_iv_gallery).setOnClickListener(this);
		adMobAdd();
	}
	public void adMobAdd() {
		myBanner = new Banner(this, R.string.addmob_banner_id,
				R.id.admob_banner_rl);
		AdInterstitial.initialize(this);
		// show follows initialize directly, so the interstitial is requested on every creation of
		// this screen.
		AdInterstitial.show(this);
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
