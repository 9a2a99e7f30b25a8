/*
 * Stand-in for the AdMob SDK's AdListener (the ad service isn't served on Maven Central):
 * only the callback that the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
