/*
 * Background job that fetches the next banner for an AdBannerView and schedules the one after it.
 * doInBackground posts the view's current index, copies the reply's package, timer and index into
 * the view's fields, saves the index and downloads the image; onPostExecute then puts the bitmap
 * into the banner on the UI thread. Every path arms the view's alarm again: one second to skip an
 * installed package, the server timer after a normal load, and twenty seconds on error or without
 * network.
 */
package com.fenvedex.code.promotion.lib;

import android.app.AlarmManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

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

public class AdLoaderTask extends AsyncTask<Void, Void, Boolean> {

    private final AdBannerView adBannerView;
    /**
     * Stays false on error, in which case setBanner redraws whatever bitmap the view last held.
     */
    private boolean packageInstalled;

    public AdLoaderTask(AdBannerView adBannerView) {
        this.adBannerView = adBannerView;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (Util.isNetworkAvailable(adBannerView.context)) {
            try {
                HttpClient promClient = new DefaultHttpClient();
                HttpPost promHttpPost = new HttpPost(BannerAdsAppStatus.JASONURL);
                List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
                Log.d("check", "" + adBannerView.addId);
                data.add(new BasicNameValuePair(BannerAdsAppStatus.add_id, String.valueOf(adBannerView.addId)));
                promHttpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
                HttpResponse response = promClient.execute(promHttpPost);
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                BannerAdsAppStatus smodel = (BannerAdsAppStatus) TaskPerformer.parse(result, BannerAdsAppStatus.class);

                // A parse failure or a non-numeric timer or index throws here and falls through to
                // resetAlarm, with the view's fields set up to the failing step.
                setBannerModel(smodel);
                // Saving right after the fields are set means a skipped banner, or one whose
                // download fails, still advances the stored index.
                saveBannerId();

                packageInstalled = Util.isPackageInstalled(adBannerView.context, adBannerView.packageName);
                if (packageInstalled) {
                    // An installed app is not promoted: the next load runs after one second with
                    // the new index instead of showing this one.
                    skipToNextBanner();
                    return true;
                }
                downloadBannerImage(smodel);
                scheduleNextBanner();
            } catch (Exception e) {
                resetAlarm();
            }
        } else {
            resetAlarm();
        }
        return true;
    }

    private void skipToNextBanner() {
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so the delays do not
        // shift with wall-clock changes.
        adBannerView.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AdBannerView.ONE_SECOND, adBannerView.pendingIntent);
    }

    private void scheduleNextBanner() {
        // timeOut is in seconds, so a timer of "30" fires the next load 30 000 ms later; the int
        // is widened to long before the multiply.
        adBannerView.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + adBannerView.timeOut * AdBannerView.ONE_SECOND, adBannerView.pendingIntent);
    }

    private void saveBannerId() {
        adBannerView.sharedEditor.putInt(BannerAdsAppStatus.promoBannerCounter, adBannerView.addId);
        adBannerView.sharedEditor.commit();
    }

    private void setBannerModel(BannerAdsAppStatus smodel) {
        adBannerView.packageName = smodel.getPkgName();
        adBannerView.timeOut = Integer.parseInt(smodel.getTimer());
        adBannerView.addId = Integer.parseInt(smodel.getIndex());
    }

    private void downloadBannerImage(BannerAdsAppStatus smodel) {
        // A null result clears the banner in setBanner.
        adBannerView.bitmapFromURL = Util.downloadBitmapFromURL(smodel.getUrl());
    }

    private void resetAlarm() {
        adBannerView.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AdBannerView.TWENTY_SECONDS, adBannerView.pendingIntent);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread, so the ImageView is touched only here and not in doInBackground.
        setBanner();
    }

    private void setBanner() {
        if (!packageInstalled) {
            adBannerView.bannerImage.setImageDrawable(adBannerView.bitmapFromURL == null ? null
                    : new BitmapDrawable(adBannerView.getResources(), adBannerView.bitmapFromURL));
            adBannerView.bannerImage.invalidate();
        }
    }
}
