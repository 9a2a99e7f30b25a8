package com.fenvedex.code.water.effects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenvedex.code.water.effects.R;
import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@BeforeClass
	public static void startPromoServer() {
		PromoServer.start();
	}

	/** J1: the launcher as Android starts it from the manifest's launcher intent. */
	@Test
	public void startsFromTheLauncherIntent() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenvedex.code.water.effects");
		assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

		for (int id : new int[] { R.id.launcher_iv_start, R.id.launcher_iv_gallery, R.id.launcher_iv_share,
				R.id.launcher_iv_more })
			assertTrue(launcher.findViewById(id).hasOnClickListeners());
		ViewGroup banner = launcher.findViewById(R.id.admob_banner_rl);
		assertTrue(banner.getChildAt(0) instanceof AdView);

		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.fenvedex.code.water.effects", store.getDataString());
	}
}
