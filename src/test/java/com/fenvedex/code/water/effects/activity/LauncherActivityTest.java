/*
 * These tests cover the launcher screen and the promo library's BackInterstitialActivity, with
 * PromoServer started once per class. The custom runner keeps Apache HttpClient classes out of
 * Robolectric's sandbox instrumentation, and Conscrypt is turned off. The tests check the
 * launcher's buttons, banner and rate dialog, the share chooser, and the promo list: its rows and
 * images loading, and rows reaching the adapter only on the main thread. They also check the
 * back-press flow, which finishes the launcher some time after the list is closed.
 */
package com.fenvedex.code.water.effects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvedex.code.promotion.lib.backpress.BackInterstitialActivity;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.TestSupport;
import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import promoserver.PromoServer;

@RunWith(LauncherActivityTest.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LauncherActivityTest {

	/** HttpClient's own https classes, not android-all's (a class entry, as packages don't key sandboxes). */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		/**
		 * Classes excluded here are loaded from the normal test classpath rather than acquired and
		 * instrumented inside the sandbox. Both the package entry and the class entry are applied
		 * to every test's loader config.
		 */
		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.")
					.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
		}
	}

	/**
	 * The server is started once, before any test in the class, and is not stopped here.
	 */
	@BeforeClass
	public static void startPromoServer() {
		PromoServer.start();
	}

	/** The launcher as Android starts it from the manifest's launcher intent. */
	@Test
	public void startsFromTheLauncherIntent() {
		// The launch intent is resolved from the manifest's launcher filter. The activity is then
		// built from it the same way Android would start it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenvedex.code.water.effects");
		assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

		for (int id : new int[] { R.id.launcher_iv_start, R.id.launcher_iv_gallery, R.id.launcher_iv_share,
				R.id.launcher_iv_more })
			assertTrue(launcher.findViewById(id).hasOnClickListeners());
		ViewGroup banner = launcher.findViewById(R.id.admob_banner_rl);
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// The rate dialog is already showing after setup. Its negative button opens the app's
		// store page. The click is handled through the main looper, so the looper must be idled
		// before the started activity can be seen.
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.fenvedex.code.water.effects", store.getDataString());
	}

	/** "share" sends the app's text through a chooser. */
	@Test
	public void sharesTheApp() {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		launcher.findViewById(R.id.launcher_iv_share).performClick();
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Water Effects", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=com.fenvedex.code.water.effects"));
	}

	/** "more" lists the promo apps with picture and text; a tap opens that app's store page. */
	@Test
	public void moreListsThePromoApps() throws Exception {
		// "more" opens BackInterstitialActivity with calling_from set to more_state. The network
		// is marked as connected before the list is built, so the list can fetch.
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		launcher.findViewById(R.id.launcher_iv_more).performClick();
		Intent more = shadowOf(launcher).getNextStartedActivity();
		assertEquals(BackInterstitialActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("more_state", more.getStringExtra("calling_from"));
		TestSupport.network(true);
		Activity list = Robolectric.buildActivity(BackInterstitialActivity.class, more).setup().get();
		// The ListView is found as the third child of the parent of view 1001.
		ListView rows = (ListView) ((ViewGroup) list.findViewById(1001).getParent()).getChildAt(2);
		TestSupport.waitFor(() -> rows.getChildCount() == 3);
		ViewGroup row = (ViewGroup) rows.getChildAt(0);
		assertEquals("Puzzle Blocks: slide and match", ((TextView) row.getChildAt(1)).getText().toString());
		ImageView image = (ImageView) row.getChildAt(0);
		// The row's picture loads after its text. The test waits until the pixel at half width and
		// five-eighths height turns red.
		TestSupport.waitFor(() -> {
			Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
			return b.getPixel(b.getWidth() / 2, b.getHeight() * 5 / 8) == Color.RED;
		});
		// Tapping row 1 opens that app's store page and finishes the list.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals("market://details?id=com.example.promo.notes", shadowOf(list).getNextStartedActivity().getDataString());
		assertTrue(list.isFinishing());
	}

	/** Fetched rows reach the list's adapter on the main thread only, while the list may lay out. */
	@Test
	public void fetchedRowsReachTheAdapterOnTheMainThread() throws Exception {
		List<Runnable> fetch = new ArrayList<>();
		// AsyncTask work is collected instead of run. The test then runs the fetch itself on the
		// test thread.
		ShadowPausedAsyncTask.overrideExecutor(fetch::add);
		TestSupport.network(true);
		Intent more = new Intent(RuntimeEnvironment.getApplication(), BackInterstitialActivity.class)
				.putExtra("calling_from", "more_state");
		Activity list = Robolectric.buildActivity(BackInterstitialActivity.class, more).setup().get();
		ListView rows = (ListView) ((ViewGroup) list.findViewById(1001).getParent()).getChildAt(2);
		fetch.get(0).run();
		// Just after the fetch runs, the adapter is still empty. The rows appear only once waitFor
		// idles the main looper.
		assertEquals(0, rows.getAdapter().getCount());
		TestSupport.waitFor(() -> rows.getChildCount() == 3);
	}

	/** Back offers more apps; "Yes" searches the store, "no" shows the list whose close finishes the launcher. */
	@Test
	public void backOffersMoreAppsThenFinishes() throws Exception {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		launcher.onBackPressed();
		// The back dialog's negative button opens a store search for the publisher.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://search?q=pub:Example+Developer", shadowOf(launcher).getNextStartedActivity().getDataString());
		launcher.onBackPressed();
		// The positive button starts the list in finish_state.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent finish = shadowOf(launcher).getNextStartedActivity();
		assertEquals(BackInterstitialActivity.class.getName(), finish.getComponent().getClassName());
		assertEquals("finish_state", finish.getStringExtra("calling_from"));
		TestSupport.network(true);
		Activity list = Robolectric.buildActivity(BackInterstitialActivity.class, finish).setup().get();
		// Closing the list through view 1001 finishes it and broadcasts finish_state.
		list.findViewById(1001).performClick();
		assertTrue(list.isFinishing());
		assertEquals("finish_state", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		shadowOf(Looper.getMainLooper()).idle();
		// The launcher does not finish when the looper is idled at once, only after 600 ms of
		// looper time has passed.
		assertFalse(launcher.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(launcher.isFinishing());
	}
}
