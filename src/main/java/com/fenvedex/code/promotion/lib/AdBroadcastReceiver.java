/*
 * Receiver bound to one banner view; each alarm broadcast it gets starts a fresh AdLoaderTask for
 * that view, which fetches the next banner and arms the alarm again.
 */
package com.fenvedex.code.promotion.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AdBroadcastReceiver extends BroadcastReceiver {

    private final AdBannerView adBannerView;

    AdBroadcastReceiver(AdBannerView adBannerView) {
        this.adBannerView = adBannerView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new AdLoaderTask(adBannerView).execute();
    }
}
