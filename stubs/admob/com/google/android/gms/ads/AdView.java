/*
 * Stand-in for the AdMob SDK's banner AdView: it fetches nothing and shows a plain solid box of
 * its ad size, so a screen shows where its ad sits.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

/**
 * A plain View here; the real AdView is a ViewGroup that holds the ad.
 */
public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(dp(adSize.width), dp(adSize.height));
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
