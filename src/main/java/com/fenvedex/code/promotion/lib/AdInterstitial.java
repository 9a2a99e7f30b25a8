/*
 * Entry points for the full-screen promotion: initialize starts AdInterstitialService to fetch and
 * cache an ad. show opens AdInterstitialActivity once the service has set both static fields, or
 * else runs the service with the auto-launch action so that it opens the activity after caching.
 */
package com.fenvedex.code.promotion.lib;

import android.content.Context;
import android.content.Intent;

public class AdInterstitial {

    public static void initialize(Context context) {
        initialize(context, false);
    }

    private static void initialize(Context context, boolean showInterstitial) {
        Intent msgIntent = new Intent(context, AdInterstitialService.class);
        if (showInterstitial) {
            msgIntent.setAction(AdInterstitialService.AUTO_LAUNCH);
        }
        context.startService(msgIntent);
    }

    public static void show(Context context) {
        if (AdInterstitialService.imageFilePathName == null
                || AdInterstitialService.packageName == null) {
            initialize(context, true);
        } else {
            Intent i = new Intent(context, AdInterstitialActivity.class);
            // NEW_TASK lets a context that is not an activity, such as the service, start the
            // activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
