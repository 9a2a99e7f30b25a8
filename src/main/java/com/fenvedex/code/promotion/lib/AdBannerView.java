/*
 * Banner view that shows a promoted app's image and opens its store page when tapped. The
 * constructor registers a broadcast receiver, creates the alarm's pending intent, reads the last
 * ad index from preferences and starts an AdLoaderTask. That task fills this view's package-level
 * fields and arms the alarm, whose broadcast starts the next task, so banners rotate. Detaching
 * cancels the alarm and unregisters the receiver, and reattaching repeats the setup.
 */
package com.fenvedex.code.promotion.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AdBannerView extends RelativeLayout implements OnClickListener {

    static final long ONE_SECOND = 1000;
    static final long TWENTY_SECONDS = 20000;

    String packageName;
    int timeOut;
    ImageView bannerImage;
    private SharedPreferences sharedPref;
    Editor sharedEditor;
    int addId;
    Context context;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    Bitmap bitmapFromURL;
    /**
     * One receiver instance is kept so the same object can be registered again and unregistered on
     * detach.
     */
    private BroadcastReceiver broadcastReceiver = new AdBroadcastReceiver(this);
    /**
     * Set on detach so that onAttachedToWindow redoes setup only after a real detach, not on the
     * first attach, which the constructor already covers.
     */
    private boolean detached;

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setupBannerImageView();
        setupAlarm();
        sharedPref = context.getSharedPreferences(
                BannerAdsAppStatus.promotionDB, 0);
        // The stored index is sent with the first request; each loader task replaces it with the
        // index the server returns and saves it back.
        addId = sharedPref.getInt(BannerAdsAppStatus.promoBannerCounter, 0);
        sharedEditor = sharedPref.edit();
        // The task reads sharedEditor and the alarm fields, so it must start only after setupAlarm
        // and the preference reads above.
        new AdLoaderTask(this).execute();
    }

    private void cancelAlarm() {
        alarmManager.cancel(pendingIntent);
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing until an image has been shown; if no app handles the market link, the
        // exception is swallowed.
        if (bannerImage.getDrawable() != null) {
            try {
                Intent marketIntent = new Intent("android.intent.action.VIEW")
                        .setData(Uri.parse("market://details?id="
                                + packageName));
                context.startActivity(marketIntent);
            } catch (ActivityNotFoundException exception) {
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view put back after a detach registers its receiver again and loads the next banner.
        if (detached) {
            detached = false;
            setupAlarm();
            new AdLoaderTask(this).execute();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the alarm stops further broadcasts while the view is off screen; the receiver
        // is registered again in setupAlarm on reattach.
        cancelAlarm();
        detached = true;
        super.onDetachedFromWindow();
    }

    private void setupAlarm() {
        // The receiver filter and the pending intent use the same action string, so the alarm's
        // broadcast reaches this view's receiver, which loads the next banner.
        context.registerReceiver(broadcastReceiver, new IntentFilter(
                "com.example.wakeywakey"));
        // Request code 0 with no flags returns the existing matching PendingIntent if there is
        // one, so each alarm set replaces the previous one instead of adding another.
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                "com.example.wakeywakey"), 0);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private void setupBannerImageView() {
        bannerImage = new ImageView(context);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bannerImage.setOnClickListener(this);
        addView(bannerImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
