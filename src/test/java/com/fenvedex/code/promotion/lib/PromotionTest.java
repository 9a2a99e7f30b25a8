/*
 * Robolectric tests of the promotion code against a local PromoServer: the interstitial service
 * and activity, the banner and icon views with their alarms, skipping an installed app, and the
 * back-press promo list without network. Network state is switched through TestSupport, and
 * background work is awaited by polling with TestSupport.waitFor.
 */
package com.fenvedex.code.promotion.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvedex.code.promotion.lib.backpress.BackInterstitialActivity;
import com.fenvedex.code.promotion.lib.icon.AdIconView;
import com.fenvedex.code.promotion.lib.icon.IconAdsAppStatus;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.TestSupport;
import com.fenvedex.code.water.effects.activity.MainActivity;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	/**
	 * Colour expected at the sampled point of the served promo picture; the stored file and the
	 * interstitial image are compared within 10, the banner and icon exactly.
	 */
	private static final int GREEN = Color.rgb(0, 160, 0);

	@BeforeClass
	public static void startPromoServer() {
		// One server serves every test in the class and is started before the first.
		PromoServer.start();
	}

	@Before
	public void reset() {
		// These static fields outlive a single test, so each test starts with both cleared.
		AdInterstitialService.packageName = null;
		AdInterstitialService.imageFilePathName = null;
	}

	private static int pixel(Bitmap b) {
		// Samples the horizontal middle, five eighths down; on a 96x96 bitmap that is (48, 60).
		return b.getPixel(b.getWidth() / 2, b.getHeight() * 5 / 8);
	}

	private static int pixel(ImageView image) {
		return pixel(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	private static void serve(Intent intent) throws InterruptedException {
		ServiceController<AdInterstitialService> service = Robolectric.buildService(AdInterstitialService.class, intent)
				.create().startCommand(0, 1);
		// startCommand passes flags 0 and start id 1; the helper returns only after the service
		// has stopped itself.
		TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	/** Waits for an alarm later than after; returns its delay from now. */
	private static long alarmAfter(Activity activity, long after) throws InterruptedException {
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// Peeking leaves the alarm in place; the delay is measured against elapsed realtime, so an
		// alarm set 30 s ahead returns 30000.
		TestSupport.waitFor(() -> alarms.peekNextScheduledAlarm() != null
				&& alarms.peekNextScheduledAlarm().getTriggerAtMs() > after);
		return alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
	}

	/** The main screen with its buttons and banner starts the promo interstitial service. */
	@Test
	public void mainScreenStartsTheInterstitial() {
		Application app = RuntimeEnvironment.getApplication();
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		assertTrue(main.findViewById(R.id.main_iv_camera).hasOnClickListeners());
		assertTrue(main.findViewById(R.id.main_iv_gallery).hasOnClickListeners());
		assertTrue(((ViewGroup) main.findViewById(R.id.admob_banner_rl)).getChildAt(0) instanceof AdView);
		Intent init = shadowOf(app).getNextStartedService();
		assertEquals(AdInterstitialService.class.getName(), init.getComponent().getClassName());
		assertNull(init.getAction());
		assertEquals(AdInterstitialService.AUTO_LAUNCH, shadowOf(app).getNextStartedService().getAction());
	}

	/** The service stores the promo thumbnail and opens the interstitial; a tap opens the shown app's store page, even after the next answer; close ends it. */
	@Test
	public void interstitialShowsThePromoApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.network(true);
		// With the network on, the first promo answer names the notes app and leaves its thumbnail
		// in a stored file.
		serve(new Intent(app, AdInterstitialService.class).setAction(AdInterstitialService.AUTO_LAUNCH));
		assertEquals("com.example.promo.notes", AdInterstitialService.packageName);
		assertTrue(TestSupport.near(GREEN, pixel(BitmapFactory.decodeFile(AdInterstitialService.imageFilePathName)), 10));
		Intent show = shadowOf(app).getNextStartedActivity();
		assertEquals(AdInterstitialActivity.class.getName(), show.getComponent().getClassName());

		Activity ad = Robolectric.buildActivity(AdInterstitialActivity.class, show).setup().get();
		// The view with id 1 and the image are siblings; the image is the parent's second child.
		ImageView image = (ImageView) ((ViewGroup) ad.findViewById(1).getParent()).getChildAt(1);
		assertTrue(TestSupport.near(GREEN, pixel(image), 10));
		// Two more service runs move the static package name on to the next promo app.
		serve(new Intent(app, AdInterstitialService.class));
		serve(new Intent(app, AdInterstitialService.class));
		assertEquals("com.example.promo.puzzle", AdInterstitialService.packageName);
		// The tap still opens the notes app, so the activity uses the package it was shown with
		// rather than the static field, and then it finishes.
		image.performClick();
		assertEquals("market://details?id=com.example.promo.notes", shadowOf(ad).getNextStartedActivity().getDataString());
		assertTrue(ad.isFinishing());
		Activity again = Robolectric.buildActivity(AdInterstitialActivity.class, show).setup().get();
		// A fresh activity from the same intent is closed by the view with id 1.
		again.findViewById(1).performClick();
		assertTrue(again.isFinishing());
	}

	/** The banner and icon views show the promo app, schedule the next one and open its store page. */
	@Test
	public void bannerAndIconShowThePromoApp() throws Exception {
		TestSupport.network(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		long after = 0;
		// Pass 0 builds a banner and pass 1 an icon; each must schedule its next alarm 30000 ms
		// ahead.
		for (int i = 0; i < 2; i++) {
			ViewGroup view = i == 0 ? new AdBannerView(activity, attrs) : new AdIconView(activity, attrs);
			assertEquals(30000, alarmAfter(activity, after));
			// A banner made at time t sets an alarm at t+30000, and after becomes t+30000; the
			// one-second idle below moves the clock, so the icon's alarm at t+31000 is the first
			// later one.
			after = SystemClock.elapsedRealtime() + 30000;
			ImageView image = (ImageView) view.getChildAt(0);
			// The image is set later, so the test polls for it.
			TestSupport.waitFor(() -> image.getDrawable() != null);
			assertEquals(GREEN, pixel(image));
			image.performClick();
			assertEquals("market://details?id=com.example.promo.notes",
					shadowOf(activity).getNextStartedActivity().getDataString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** A banner or icon view taken off the screen and put back listens for its alarm again. */
	@Test
	public void bannerAndIconCanBePutBack() {
		// With the network off no picture is fetched; only the registration of the wake-up
		// receiver is checked.
		TestSupport.network(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		for (ViewGroup view : new ViewGroup[] { new AdBannerView(activity, attrs), new AdIconView(activity, attrs) }) {
			root.addView(view);
			root.removeView(view);
			// After a remove and a re-add, the view must have registered its alarm receiver again.
			root.addView(view);
			assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.example.wakeywakey")));
			root.removeView(view);
		}
	}

	/** A promo app that is already installed (here this app) is skipped. */
	@Test
	public void installedPromoAppIsSkipped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.network(true);
		// Each of the three counters is set to 1 beforehand; with these counters the promo app
		// served is one that is already installed, as this test expects.
		app.getSharedPreferences(ModelAdInterstitial.promotionDB, 0).edit()
				.putInt(ModelAdInterstitial.promoInterstitialCounter, 1).commit();
		app.getSharedPreferences(BannerAdsAppStatus.promotionDB, 0).edit()
				.putInt(BannerAdsAppStatus.promoBannerCounter, 1).commit();
		app.getSharedPreferences(IconAdsAppStatus.promotionDB, 0).edit()
				.putInt(IconAdsAppStatus.promoIconCounter, 1).commit();
		serve(new Intent(app, AdInterstitialService.class).setAction(AdInterstitialService.AUTO_LAUNCH));
		assertNull(AdInterstitialService.packageName);
		assertNull(shadowOf(app).getNextStartedActivity());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		new AdBannerView(activity, attrs);
		// A skipped app leaves the banner retrying in 1000 ms instead of 30000.
		assertEquals(1000, alarmAfter(activity, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		new AdIconView(activity, attrs);
		// After the one-second idle, the banner's alarm is no longer later than now, so this waits
		// for the icon's own alarm at now+1000.
		assertEquals(1000, alarmAfter(activity, SystemClock.elapsedRealtime()));
	}

	/** With the network off the promo list closes at once, in finish state still sending finish_state; an empty banner or icon opens nothing. */
	@Test
	public void promoListWithoutNetworkCloses() {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.network(false);
		for (String state : new String[] { "more_state", "finish_state" }) {
			Intent intent = new Intent(app, BackInterstitialActivity.class).putExtra("calling_from", state);
			assertTrue(Robolectric.buildActivity(BackInterstitialActivity.class, intent).setup().get().isFinishing());
		}
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the finish state broadcasts, so exactly one intent with action finish_state is
		// expected.
		assertEquals(1, sent.size());
		assertEquals("finish_state", sent.get(0).getAction());
		// Paused AsyncTasks then run inline on the calling thread, and idling the main looper runs
		// what was posted, so any loading a view starts is done before its image is checked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		for (ViewGroup view : new ViewGroup[] { new AdBannerView(activity, attrs), new AdIconView(activity, attrs) }) {
			shadowOf(Looper.getMainLooper()).idle();
			ImageView image = (ImageView) view.getChildAt(0);
			assertNull(image.getDrawable());
			image.performClick();
		}
		// Clicking an empty image must start nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
