/*
 * Robolectric tests that drive the app's save, share, gallery and main screens through their views
 * and check the intents, files and dialogs that result. Each test first writes solid-colour JPEGs
 * with saved(), then launches screens with screen() or Robolectric directly, and reads back what
 * an ImageView shows with shown(). Colours are compared loosely with TestSupport.near because JPEG
 * encoding can shift a colour slightly. The gallery test deletes its pictures as it goes, so its
 * second half sees an empty folder.
 */
package com.fenvedex.code.water.effects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.android.library.media.MediaUtil;
import com.fenvedex.code.app.Interstitial;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.TestSupport;
import com.fenvedex.code.water.effects.receiver.BootCompleteReciver;
import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Writes the JPEG into the folder MediaUtil gives for "Water Effects", which the gallery test
	 * expects GalleryActivity to list.
	 */
	private static File saved(String name, int color) throws Exception {
		return TestSupport.jpeg(new File(MediaUtil.getOutputFolderName("Water Effects"), name), 40, 30, color);
	}

	private static Activity screen(Class<? extends Activity> c, File file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		// The path travels as a String extra under EXTRA_OUTPUT, and setup() creates, starts and
		// resumes the activity before it is returned.
		return Robolectric.buildActivity(c, intent.putExtra(MediaStore.EXTRA_OUTPUT, file.getPath())).setup().get();
	}

	private static int shown(View view) {
		Drawable image = ((ImageView) view).getDrawable();
		// Returns 0 when the view has no drawable, which fails the near() checks against red or
		// blue; the cast assumes the screen sets a BitmapDrawable.
		return image == null ? 0 : ((BitmapDrawable) image).getBitmap().getPixel(0, 0);
	}

	/** The save screen shows the picture; OK opens ShareActivity; cancel deletes it. */
	@Test
	public void saveScreen() throws Exception {
		File file = saved("a.jpg", Color.RED);
		Activity save = screen(SaveActivity.class, file);
		assertTrue(TestSupport.near(Color.RED, shown(save.findViewById(R.id.save_iv_preview)), 8));
		save.findViewById(R.id.save_iv_ok).performClick();
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// checked once.
		Intent share = shadowOf(save).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(file.getPath(), share.getStringExtra(MediaStore.EXTRA_OUTPUT));
		// Cancel is pressed on the same screen after OK; it must delete the file and set
		// RESULT_CANCELED.
		save.findViewById(R.id.save_iv_cancel).performClick();
		assertFalse(file.exists());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(save).getResultCode());
	}

	/** A save screen given only the picture's Uri cancels, and its share screen shows the picture. */
	@Test
	public void saveAndShareWithOnlyAUri() throws Exception {
		// Only a file Uri is given, with no EXTRA_OUTPUT, so SaveActivity must find the picture
		// from the intent's data.
		Intent intent = new Intent().setData(Uri.fromFile(saved("a.jpg", Color.RED)));
		Activity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
		save.findViewById(R.id.save_iv_ok).performClick();
		// ShareActivity is built from the intent that SaveActivity started, so whatever
		// SaveActivity passes on must be enough for the share preview to show the picture.
		Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(save).getNextStartedActivity()).setup().get();
		assertTrue(TestSupport.near(Color.RED, shown(share.findViewById(R.id.share_iv_preview)), 8));
		Activity cancel = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
		cancel.findViewById(R.id.save_iv_cancel).performClick();
		assertTrue(cancel.isFinishing());
	}

	/** The share screen scans the file, shows it and shares it as a JPEG through a chooser. */
	@Test
	public void shareScreen() throws Exception {
		File file = saved("a.jpg", Color.BLUE);
		Activity share = screen(ShareActivity.class, file);
		// The scan request must be the first broadcast sent during this test.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());
		assertTrue(TestSupport.near(Color.BLUE, shown(share.findViewById(R.id.share_iv_preview)), 8));
		share.findViewById(R.id.share_iv_ok).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Saved pictures as thumbnails, a tap shows one, the switcher shares it; none: yes/no. */
	@Test
	public void galleryScreen() throws Exception {
		saved("a.jpg", Color.RED);
		saved("b.jpg", Color.BLUE);
		Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		Gallery list = gallery.findViewById(R.id.gallery_list);
		ImageSwitcher switcher = gallery.findViewById(R.id.gallery_switcher);
		assertEquals(2, list.getAdapter().getCount());
		for (int i : new int[] { 0, 1 }) {
			String path = ((File) list.getAdapter().getItem(i)).getPath();
			// Item 0 is expected to be shown on launch, so only the later item is tapped.
			if (i > 0)
				list.performItemClick(null, i, i);
			int colour = BitmapFactory.decodeFile(path).getPixel(0, 0);
			// An ImageSwitcher holds two ImageViews and alternates between them, so the picture
			// may be in either child.
			assertTrue(TestSupport.near(colour, shown(switcher.getChildAt(0)), 8)
					|| TestSupport.near(colour, shown(switcher.getChildAt(1)), 8));
			switcher.performClick();
			Intent share = shadowOf(gallery).getNextStartedActivity();
			assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
			assertEquals(path, share.getStringExtra(MediaStore.EXTRA_OUTPUT));
			// Deleting each checked picture empties the folder, which the dialog loop below
			// depends on.
			new File(path).delete();
		}
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// With no pictures saved, GalleryActivity is expected to open an AlertDialog.
			Activity empty = Robolectric.buildActivity(GalleryActivity.class).setup().get();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
			// Runs work posted to the main thread by the button before finishing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(empty.isFinishing());
			Intent main = shadowOf(empty).getNextStartedActivity();
			// The positive button must start MainActivity; the negative one must finish without
			// starting anything.
			if (button == DialogInterface.BUTTON_POSITIVE)
				assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			else
				assertNull(main);
		}
	}

	/** The AdMob banner on each screen; Interstitial shows after its load unless kept for back. */
	@Test
	public void admob() throws Exception {
		File file = saved("a.jpg", Color.RED);
		Activity[] screens = { Robolectric.buildActivity(MainActivity.class).setup().get(),
				Robolectric.buildActivity(GalleryActivity.class).setup().get(), screen(SaveActivity.class, file),
				screen(ShareActivity.class, file) };
		for (Activity a : screens)
			assertTrue(((ViewGroup) a.findViewById(R.id.admob_banner_rl)).getChildAt(0) instanceof AdView);
		// Clears earlier log lines so only this test's InterstitialAd lines are counted.
		ShadowLog.clear();
		new Interstitial(screens[0], R.string.addmob_full_screenadd_id, true);
		// Idling runs the onAdLoaded callback that InterstitialAd.loadAd posts to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		new Interstitial(screens[0], R.string.addmob_full_screenadd_id, false);
		shadowOf(Looper.getMainLooper()).idle();
		// InterstitialAd.show logs "show " followed by the unit id, so a line starting with "show"
		// means the ad was shown.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.startsWith("show"));
	}

	/** The manifest declares BootCompleteReciver for BOOT_COMPLETED. */
	@Test
	public void bootReceiver() {
		// queryBroadcastReceivers reads the manifest's receivers, and the first match for
		// BOOT_COMPLETED must be this class.
		assertEquals(BootCompleteReciver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0).get(0).activityInfo.name);
	}
}
