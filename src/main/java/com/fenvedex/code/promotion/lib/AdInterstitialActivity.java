/*
 * Full-screen activity that shows the cached interstitial image and sends a tap on it to the store
 * page of the promoted package. It reads the image path and package name left by
 * AdInterstitialService and clears both when destroyed, so each cached ad is shown at most once
 * and a new fetch is needed before the next show.
 */
package com.fenvedex.code.promotion.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

public class AdInterstitialActivity extends Activity implements OnClickListener {

    private AdInterstitialView interstitialView;
    private String packageName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a cached ad there is nothing to show, so the activity closes at once.
        if (AdInterstitialService.imageFilePathName == null
                || AdInterstitialService.packageName == null) {
            finish();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        interstitialView = new AdInterstitialView(this);
        interstitialView.setOnClickListener(this);
        interstitialView.setInterstitialImage(AdInterstitialService.imageFilePathName);
        packageName = AdInterstitialService.packageName;
        setContentView(interstitialView);
    }

    @Override
    public void onClick(View v) {
        if (packageName == null) {
            finish();
        } else if(interstitialView.isCloseClicked(v)) {
            finish();
        } else {
            try {
                Intent marketIntent = new Intent("android.intent.action.VIEW")
                        .setData(Uri.parse("market://details?id="
                                + packageName));
                startActivity(marketIntent);
                finish();
            } catch (ActivityNotFoundException exception) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these fields makes AdInterstitial.show restart the service instead of showing
        // the same file again.
        AdInterstitialService.imageFilePathName = null;
        AdInterstitialService.packageName = null;
    }
}
