/*
 * Fetches the icon record for the view's current id, stores its fields on the view and rearms the
 * view's alarm so the next broadcast repeats the cycle. The background step posts the id, parses
 * the JSON reply and saves the new index. If the package is already installed it fires again in
 * one second; otherwise it downloads the image and waits the server's timer. Having no network, or
 * any exception, retries in twenty seconds instead. onPostExecute shows the bitmap unless the
 * package was installed.
 */
package com.fenvedex.code.promotion.lib.icon;

import android.app.AlarmManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.fenvedex.code.promotion.lib.BaseModel;
import com.fenvedex.code.promotion.lib.TaskPerformer;
import com.fenvedex.code.promotion.lib.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AdIconLoaderTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Set in doInBackground and read in onPostExecute; it stays false when the work fails before
	 * the install check, so the icon is still redrawn.
	 */
	private boolean packageInstalled;
	private final AdIconView adIconView;
	public AdIconLoaderTask(AdIconView adIconView) {
		this.adIconView = adIconView;
	}

	protected Boolean doInBackground(Void... urls) {
		if (Util.isNetworkAvailable(adIconView.context)) {
			try {
				HttpClient promClient = new DefaultHttpClient();
				HttpPost promHttpPost = new HttpPost(
						IconAdsAppStatus.JASONURL);
				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				Log.d("check",adIconView.addId+"");
				data.add(new BasicNameValuePair(IconAdsAppStatus.add_id,
						adIconView.addId+""));
				promHttpPost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				HttpResponse res = promClient.execute(promHttpPost);
				String jasonStringResponce = EntityUtils.toString(
						res.getEntity(), "UTF-8");
				IconAdsAppStatus smodel = (IconAdsAppStatus) TaskPerformer.parse(
						jasonStringResponce, IconAdsAppStatus.class);
				// Runs before saveIconId, so the id saved and posted next time is the index from
				// this reply, not the one just requested.
				setIconModel(smodel);
				
				saveIconId();
				packageInstalled =(Util.isPackageInstalled(adIconView.context, adIconView.packageName));
				if (packageInstalled ) {
					skipToNextIcon();
					return true;
				}
				downloadIconImage(smodel);

				scheduleNextIcon();
			} catch (Exception e) {
				resetAlarm();
			}
		} else {
			resetAlarm();
		}
		return true;
	}

	private void skipToNextIcon() {
		adIconView.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AdIconView.ONE_SECOND, adIconView.pendingIntent);
	}

	private void scheduleNextIcon() {
		// timeOut is in seconds: a timer of "30" sets the alarm 30 * 1000 = 30,000 ms after now.
		adIconView.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (adIconView.timeOut*AdIconView.ONE_SECOND), adIconView.pendingIntent);
	}

	private void saveIconId() {
		adIconView.sharedEditor.putInt(IconAdsAppStatus.promoIconCounter, adIconView.addId);
		adIconView.sharedEditor.commit();
	}

	private void setIconModel(IconAdsAppStatus smodel) {
		adIconView.packageName = smodel.getPkgName();
		// Timer and index arrive as strings; a non-numeric value throws NumberFormatException,
		// which doInBackground catches and turns into the twenty-second retry.
		adIconView.timeOut = Integer.parseInt(smodel.getTimer());
		adIconView.addId = Integer.parseInt(smodel.getIndex());
	}

	private void downloadIconImage(IconAdsAppStatus smodel) {
		adIconView.bitmapFromURL = Util.downloadBitmapFromURL(smodel.getUrl());
	}

	private void resetAlarm() {
		adIconView.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AdIconView.TWENTY_SECONDS, adIconView.pendingIntent);
	}

	protected void onPostExecute(Boolean result) {
		setIcon();
	}

	private void setIcon() {
		if(!packageInstalled){
			adIconView.iconImage.setImageDrawable(adIconView.bitmapFromURL == null ? null
					: new BitmapDrawable(adIconView.getResources(), adIconView.bitmapFromURL));
			adIconView.iconImage.invalidate();
		}
	}
}
