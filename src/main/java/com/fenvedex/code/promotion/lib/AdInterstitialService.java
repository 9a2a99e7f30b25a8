/*
 * Background worker that fetches one interstitial promotion, caches its image on disk and
 * publishes the result through two static fields read by AdInterstitial and
 * AdInterstitialActivity. It posts the last stored index to the server, stores the index the reply
 * returns, and skips promotions whose package is already installed. When started with AUTO_LAUNCH,
 * it opens the ad as soon as the image is saved.
 */
package com.fenvedex.code.promotion.lib;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;

import com.fenvedex.code.promotion.lib.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AdInterstitialService extends IntentService {

    private static final String folderName = "temp";
    private static final String fileName = "temp_iad.jpg";
    public static final String AUTO_LAUNCH = "com.fla.AUTO_LAUNCH";
    /**
     * Both static fields are set only after a successful download and are cleared by
     * AdInterstitialActivity.onDestroy; callers treat null in either one as no ad ready.
     */
    public static String packageName;
    public static String imageFilePathName;

    public AdInterstitialService() {
        super("IAdS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences promoSharedPref = getSharedPreferences(ModelAdInterstitial.promotionDB, 0);
        Editor promoSharedEditor = promoSharedPref.edit();
        int AdId = 0;

        // The first run writes 0, so the first request asks with index 0; later runs send the
        // saved index.
        if (!promoSharedPref.contains(ModelAdInterstitial.promoInterstitialCounter)) {
            promoSharedEditor.putInt(ModelAdInterstitial.promoInterstitialCounter, 0);
            promoSharedEditor.commit();
        } else {
            AdId = promoSharedPref.getInt(ModelAdInterstitial.promoInterstitialCounter, 0);
        }

        // With no network, nothing is fetched or changed, and the static fields keep their old
        // values.
        if (Util.isNetworkAvailable(this)) {
            try {
                HttpClient promClient = new DefaultHttpClient();
                HttpPost promHttpPost = new HttpPost(ModelAdInterstitial.JASONURL);
                List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
                data.add(new BasicNameValuePair(ModelAdInterstitial.add_id, String.valueOf(AdId)));
                promHttpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
                HttpResponse response = promClient.execute(promHttpPost);
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                // The reply is parsed with Gson into ModelAdInterstitial; a missing or non-numeric
                // index makes parseInt throw, which the catch below swallows, leaving the saved
                // index unchanged.
                ModelAdInterstitial smodel = (ModelAdInterstitial) TaskPerformer.parse(result, ModelAdInterstitial.class);
                // Store the ad index returned by the server
                AdId = Integer.parseInt(smodel.getIndex());
                promoSharedEditor.putInt(ModelAdInterstitial.promoInterstitialCounter, AdId);
                promoSharedEditor.commit();

                // An installed package is skipped, but its index is already saved, so the next run
                // sends the new index.
                if (!Util.isPackageInstalled(this, smodel.getPackageName())) {
                    Bitmap bitmapFromURL = Util.downloadBitmapFromURL(smodel.getThumbnail());
                    if (bitmapFromURL != null) {
                        imageFilePathName = Util.saveBitmapInAppDir(this, bitmapFromURL, folderName, fileName);
                        // The bitmap is recycled once it is written to file; the activity loads
                        // the image from the saved path.
                        bitmapFromURL.recycle();
                        packageName = smodel.getPackageName();
                        // Auto-launch happens only when the save returned a path; packageName is
                        // already set, so show sees both fields and opens the activity instead of
                        // starting this service again.
                        if (imageFilePathName != null) {
                            String action = intent.getAction();
                            if (action != null && action.equalsIgnoreCase(AUTO_LAUNCH)) {
                                AdInterstitial.show(this);
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }
}
