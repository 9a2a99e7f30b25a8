/*
 * Receives the alarm broadcast scheduled by AdIconView and starts a new AdIconLoaderTask for that
 * view, one task per alarm.
 */
package com.fenvedex.code.promotion.lib.icon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AdIconBroadcastReceiver extends BroadcastReceiver {
	private final AdIconView adIconView;

	AdIconBroadcastReceiver(AdIconView adIconView) {
		this.adIconView = adIconView;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		new AdIconLoaderTask(adIconView).execute();
	}
}
