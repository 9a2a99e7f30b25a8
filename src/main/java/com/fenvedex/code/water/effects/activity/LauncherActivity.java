/*
 * Start screen with four buttons: start opens MainActivity, gallery opens GalleryActivity, share
 * calls shareText on a ShareManager built from the app name, and more hands MORE_STATE to the
 * promotion launcher. onCreate wires the buttons, creates the banner, interstitial and launcher,
 * and shows a rating dialog. Back does not close the screen directly; it shows a dialog whose
 * buttons either run the launcher with FINISH_STATE or open a store search. onDestroy releases the
 * launcher and the banner.
 */
package com.fenvedex.code.water.effects.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.library.share.ShareManager;
import com.android.library.utils.ActivityUtil;
import com.fenvedex.code.app.Banner;
import com.fenvedex.code.app.Interstitial;
import com.fenvedex.code.promotion.lib.backpress.MyBackBroadCastReciver;
import com.fenvedex.code.promotion.lib.backpress.MyBackIntertialLaunch;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.util.ShareContent;

public class LauncherActivity extends Activity implements View.OnClickListener {

	/**
	 * Built in onCreate and used only by the share button.
	 */
	private ShareManager mShare;
	Banner myBanner;
	/**
	 * Created in adMobAdd; the more button and the back dialog call it with different state keys,
	 * and onDestroy calls mDestroy on it.
	 */
	MyBackIntertialLaunch mLaunch;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.launcher_iv_start:
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);

			break;
		case R.id.launcher_iv_gallery:
			Intent galleryIntent = new Intent(this, GalleryActivity.class);
			startActivity(galleryIntent);

			break;
		case R.id.launcher_iv_share:
			mShare.shareText();
			break;

		case R.id.launcher_iv_more:
			// The MORE_STATE key picks which promotion flow mLaunch runs.
			mLaunch.mLaunch(MyBackBroadCastReciver.MORE_STATE);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.unlockScreen(getWindow());
		setContentView(R.layout.activity_launcher);

		findViewById(R.id.launcher_rl_layout);
		findViewById(R.id.launcher_iv_gallery).setOnClickListener(this);
		findViewById(R.id.launcher_iv_more).setOnClickListener(this);
		findViewById(R.id.launcher_iv_share).setOnClickListener(this);
		findViewById(R.id.launcher_iv_start).setOnClickListener(this);

		mShare = new ShareManager(new ShareContent(this, getString(R.string.app_name)));
		adMobAdd();
		// Runs on every onCreate, so each new instance of this screen shows the rating dialog
		// again.
		ratedialogShow();

	}

	public void adMobAdd() {
		mLaunch = new MyBackIntertialLaunch(this);
		myBanner = new Banner(this, R.string.addmob_banner_id, R.id.admob_banner_rl);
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
		mLaunch.mDestroy();
		myBanner.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		myBanner.resume();
	}

	@Override
	public void onBackPressed() {

		moreAppDialogBox();
	}

	public void moreAppDialogBox() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				LauncherActivity.this);

		// Set Dialog Title
		alertDialog.setTitle("Thank you for using this app.");

		alertDialog.setMessage("would like to try more app ?");

		// Setting Positive "no" Button
		alertDialog.setPositiveButton("no",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Any exception from the launcher is swallowed, and the activity stays as
						// it is.
						try {
							launchFinishState();
						} catch (Exception e) {
						}
					}
				});

		// Setting Negative "Yes" Button
		alertDialog.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {

							// A market: Uri needs an app that handles it; without one
							// startActivity throws ActivityNotFoundException, which the catch
							// below prints.
							startActivity(new Intent("android.intent.action.VIEW",
									Uri.parse("market://search?q=pub:Example+Developer")));

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		alertDialog.show();
	}

	public void launchFinishState() {
		// Passes FINISH_STATE to the same launcher that the more button calls with MORE_STATE.
		mLaunch.mLaunch(MyBackBroadCastReciver.FINISH_STATE);
	}

	public void ratedialogShow() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Set Dialog Title
		alertDialog.setTitle("Thank you Downloading this app.");

		alertDialog.setMessage("please rate us and pass your feed back");

		alertDialog.setPositiveButton("no",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
				});

		alertDialog.setNegativeButton("Rate Us",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The link is built from getPackageName(), so it names whatever package is
						// installed.
						Uri uri = Uri.parse("market://details?id="
								+ getPackageName());
						Intent myAppLinkToMarket = new Intent(
								Intent.ACTION_VIEW, uri);
						// With no app for the market: scheme startActivity throws, and the empty
						// catch ignores it.
						try {
							startActivity(myAppLinkToMarket);
						} catch (Exception e) {
						}
					}
				});
		alertDialog.show();
	}

}
