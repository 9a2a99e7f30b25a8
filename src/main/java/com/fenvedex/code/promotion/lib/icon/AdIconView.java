/*
 * A layout holding one clickable image that is refreshed on a repeating alarm and opens the market
 * details page for the shown package. The constructor adds the image, registers the receiver,
 * builds the alarm objects and reads the last saved id, then starts the first AdIconLoaderTask.
 * That task writes packageName, timeOut, addId and bitmapFromURL back into these package-visible
 * fields. Detaching cancels the alarm and unregisters the receiver; reattaching restores both.
 */
package com.fenvedex.code.promotion.lib.icon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AdIconView extends RelativeLayout implements View.OnClickListener {

	private BroadcastReceiver broadcastReceiver = new AdIconBroadcastReceiver(this);
	private boolean detached;
	static final long ONE_SECOND = 1000;
	static final long TWENTY_SECONDS = ONE_SECOND*20;
	ImageView iconImage;
	Context context;
	PendingIntent pendingIntent;
	AlarmManager alarmManager;
	String packageName;
	Bitmap bitmapFromURL;
	int timeOut;
	private SharedPreferences sharedPref;
	int addId;
	SharedPreferences.Editor sharedEditor;

	public AdIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		setupIconImageView();
		// Must run before the task starts, since the task reads alarmManager and pendingIntent to
		// schedule the next refresh.
		setupAlarm();
		
		sharedPref =context.getSharedPreferences(IconAdsAppStatus.promotionDB, 0);
		// Defaults to 0 when nothing was saved yet; this is the id the first request posts.
		addId = sharedPref.getInt(IconAdsAppStatus.promoIconCounter, 0);
		sharedEditor = sharedPref.edit();
		
		new AdIconLoaderTask(this).execute();
	}

	private void cancelAlarm() {
		alarmManager.cancel(pendingIntent);
		context.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View arg0) {
		// Clicks do nothing until an image is shown; if no activity handles the URI the exception
		// is swallowed.
		if (iconImage.getDrawable() != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="+packageName));
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view put back after a detach registers its receiver again and loads the next icon.
		if (detached) {
			detached = false;
			setupAlarm();
			new AdIconLoaderTask(this).execute();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelAlarm();
		detached = true;
		super.onDetachedFromWindow();
	}

	private void setupAlarm() {
		// intent to be broadcast when the alarm goes off
		context.registerReceiver(broadcastReceiver, new IntentFilter("com.example.wakeywakey"));
		// Request code 0 and the same action give an equal PendingIntent each time, so each new
		// alarm set with it replaces the pending one.
		pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.example.wakeywakey"), 0); // pending intent to wake application
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private void setupIconImageView() {
		iconImage = new ImageView(context);
		iconImage.setOnClickListener(this);
		addView(iconImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
