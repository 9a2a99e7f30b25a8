/*
 * Builds a banner-size AdView, adds it to the activity's container view and requests an ad at
 * once. pause, resume and destroy only forward to that view, for the activity's matching lifecycle
 * callbacks.
 */
package com.fenvedex.code.app;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Banner {
	private AdView adView;

	public Banner(Activity activity, int admobAdId, int containerId) {
		adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		// Set the adUnitId (defined in values/strings.xml)
		adView.setAdUnitId(activity.getString(admobAdId));

		// The container must already be part of the activity's content view.
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		container.addView(adView);

		adView.loadAd(new AdRequest.Builder().build());
	}

	public void pause() {
		adView.pause();
	}

	public void resume() {
		adView.resume();
	}

	public void destroy() {
		adView.destroy();
	}
}
