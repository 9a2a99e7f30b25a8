/*
 * These tests cover photo editing in BokehImageActivity. Each writes a one-colour 40x30 JPEG to
 * the cache, opens it (from MainActivity's gallery pick, through a content provider, or as
 * ACTION_VIEW), saves it and checks the written file. The check compares the centre pixel with an
 * integer alpha blend of the photo colour and the top-left pixel of texture k. The last test calls
 * BokehController.filter directly to check the overlay and the blend for chosen icons.
 */
package com.fenvedex.code.water.effects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.library.media.MediaUtil;
import com.fenvedex.code.promotion.lib.AdInterstitialService;
import com.fenvedex.code.water.effects.BokehController;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ImageFlowTest {

	private static final int PHOTO = 0xff2060a0;

	private static Uri photo() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.jpg");
		return Uri.fromFile(TestSupport.jpeg(file, 40, 30, PHOTO));
	}

	/**
	 * The drawable is looked up by name, so list position k maps to the resource texture_k. Only
	 * its pixel at (0,0) is used.
	 */
	private static int texture(int k) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int id = res.getIdentifier("texture_" + k, "drawable", "com.fenvedex.code.water.effects");
		return BitmapFactory.decodeResource(res, id).getPixel(0, 0);
	}

	/**
	 * Each channel is (photo * (255 - a) + tex * a) / 255 in integer math. For example, with a =
	 * 200 the photo's red value 0x20 = 32 adds 32 * 55 = 1760 before the division.
	 */
	private static int blend(int k, int a) {
		int t = texture(k);
		return Color.rgb((Color.red(PHOTO) * (255 - a) + Color.red(t) * a) / 255,
				(Color.green(PHOTO) * (255 - a) + Color.green(t) * a) / 255,
				(Color.blue(PHOTO) * (255 - a) + Color.blue(t) * a) / 255);
	}

	/**
	 * The saved file must still be 40x30. A tolerance of 10 covers JPEG loss.
	 */
	private static void assertBlend(String path, int k, int a) {
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(40, saved.getWidth());
		assertEquals(30, saved.getHeight());
		assertTrue(TestSupport.near(blend(k, a), saved.getPixel(20, 15), 10));
	}

	/** Main "gallery", the picked photo edited and saved, then SaveActivity. */
	@Test
	public void editsAPickedPhoto() throws Exception {
		// This resets a static field of the ad library before MainActivity is built.
		AdInterstitialService.packageName = null;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_iv_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The gallery pick uses request code 200. The Uri returned in the result data is passed on
		// to BokehImageActivity as EXTRA_STREAM.
		assertEquals(200, pick.requestCode);
		Uri uri = photo();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(BokehImageActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(uri, edit.getParcelableExtra(Intent.EXTRA_STREAM));

		Activity image = Robolectric.buildActivity(BokehImageActivity.class, edit).setup().get();
		((ListView) image.findViewById(R.id.lv_bokeh)).performItemClick(null, 13, 13);
		SeekBar bar = image.findViewById(R.id.sb_alpha);
		// The listener is called directly with progress 200 from the user, and that becomes the
		// alpha of 200 checked below.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 200, true);
		image.findViewById(R.id.image_iv_save).performClick();
		// Saving runs off the main thread, so the main looper is idled until the activity
		// finishes.
		TestSupport.waitFor(image::isFinishing);
		Intent next = shadowOf(image).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
		String path = next.getStringExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(MediaUtil.getOutputFolderName("Water Effects"), new File(path).getParentFile());
		assertBlend(path, 13, 200);
	}

	/** An edit with no photo closes; a photo whose provider has no orientation column opens as it is. */
	@Test
	public void opensWithoutPhotoOrOrientation() throws Exception {
		// With no photo in the intent, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(BokehImageActivity.class).setup().get().isFinishing());
		File file = new File(photo().getPath());
		Uri uri = Uri.parse("content://com.example.photos/in.jpg");
		// This provider answers every query with just a DISPLAY_NAME column, so no orientation can
		// be read for the photo.
		ContentProvider provider = new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
				cursor.addRow(new Object[] { file.getName() });
				return cursor;
			}
			public String getType(Uri u) { return "image/jpeg"; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ShadowContentResolver.registerProviderInternal("com.example.photos", provider);
		byte[] jpeg = Files.readAllBytes(file.toPath());
		// The content resolver serves the JPEG's bytes for the content Uri, so the activity can
		// decode it.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(jpeg));
		Activity image = Robolectric.buildActivity(BokehImageActivity.class, new Intent(Intent.ACTION_VIEW, uri))
				.setup().get();
		assertFalse(image.isFinishing());
		// A preview width of 40 shows the photo was decoded at full size and not rotated.
		assertEquals(40, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.image_iv_preview)).getDrawable())
				.getBitmap().getWidth());
	}

	/** ACTION_VIEW of a photo, saved with the first texture at 50, returned as RESULT_OK; -100 when it can't be written. */
	@Test
	public void editsForAnotherApp() throws Exception {
		Activity failed = Robolectric.buildActivity(BokehImageActivity.class, new Intent(Intent.ACTION_VIEW, photo()))
				.setup().get();
		File folder = MediaUtil.getOutputFolderName("Water Effects");
		// File.delete on a folder succeeds only if it exists and is empty. After it, saving has
		// nowhere to write, so the result is -100 and the folder is not recreated.
		assertTrue(folder.delete());
		failed.findViewById(R.id.image_iv_save).performClick();
		TestSupport.waitFor(failed::isFinishing);
		assertEquals(-100, shadowOf(failed).getResultCode());
		assertFalse(folder.exists());
		Activity image = Robolectric.buildActivity(BokehImageActivity.class, new Intent(Intent.ACTION_VIEW, photo()))
				.setup().get();
		// Nothing is picked here, so the save uses the defaults: texture 1 at alpha 50.
		image.findViewById(R.id.image_iv_save).performClick();
		TestSupport.waitFor(image::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
		Uri out = shadowOf(image).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertBlend(out.getPath(), 1, 50);
	}

	/** BokehController: icon k lays texture k on the overlay and in the blend; icon 0 none. */
	@Test
	public void iconsPickTheirTextures() throws Exception {
		Activity image = Robolectric.buildActivity(BokehImageActivity.class, new Intent(Intent.ACTION_VIEW, photo()))
				.setup().get();
		// The controller is bound to the activity. The filter assertions show that list clicks
		// reach it.
		BokehController controller = new BokehController();
		controller.setActivity(image);
		ListView list = image.findViewById(R.id.lv_bokeh);
		View overlay = image.findViewById(R.id.iv_bokeh);
		Bitmap in = BitmapFactory.decodeFile(photo().getPath());
		// Icons 1, 13 and 25 cover the start and middle of the list, and 0 is the no-texture icon.
		// Each item id is the icon's resource, named texture_icon_k or texture_icon_none.
		for (int k : new int[] { 1, 13, 25, 0 }) {
			list.performItemClick(null, k, k);
			assertEquals(k == 0 ? "texture_icon_none" : "texture_icon_" + k,
					image.getResources().getResourceEntryName((int) list.getAdapter().getItemId(k)));
			if (k == 0) {
				assertEquals(Color.TRANSPARENT, ((ColorDrawable) overlay.getBackground()).getColor());
				// With no texture, filter returns the same bitmap object, untouched.
				assertSame(in, controller.filter(in));
			} else {
				assertEquals(texture(k), ((BitmapDrawable) overlay.getBackground()).getBitmap().getPixel(0, 0));
				// filter blends in memory with no JPEG step, so a tolerance of 3 is enough.
				assertTrue(TestSupport.near(blend(k, 50), controller.filter(in).getPixel(20, 15), 3));
			}
		}
	}
}
