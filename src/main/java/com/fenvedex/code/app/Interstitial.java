package com.fenvedex.code.app;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one AdMob interstitial as soon as it is built, and acts as its own listener.
 */
public class Interstitial extends AdListener {
	private InterstitialAd interstitial;
	private boolean onBackPressed;

	public Interstitial(Activity activity, int admobAdId,
			boolean onBackPressedAd) {
		onBackPressed = onBackPressedAd;
		interstitial = new InterstitialAd(activity);
		String adUnitId = activity.getString(admobAdId);
		// Set the adUnitId (defined in values/strings.xml)
		interstitial.setAdUnitId(adUnitId);

		// Create ad request
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		// When this is false, the ad shows the moment it loads. When it is true, the caller must
		// call displayInterstitial later.
		if (onBackPressed == false)
			displayInterstitial();
	}

	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {
		// Calls made before loading finishes do nothing and are not queued.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
