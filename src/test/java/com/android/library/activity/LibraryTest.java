/*
 * Robolectric tests that drive MainActivity's pick-or-capture dialog through results, cancels and
 * recreation, and check the view, adapter, bitmap reading and bitmap writing helpers against known
 * sizes and colours.
 */
package com.android.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.library.adapters.ResImageAdapter;
import com.android.library.graphics.BitmapReader;
import com.android.library.graphics.BitmapWriter;
import com.android.library.utils.ViewUtil;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.TestSupport;
import com.fenvedex.code.water.effects.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Gallery or camera from the dialog, results and cancels, the capture target kept on recreation, a later pick not. */
	@Test
	public void picksOrCaptures() {
		// setup runs the activity through create, start and resume, so the dialog can be shown.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Item 0 of the dialog starts a gallery pick and item 1 a camera capture, as the asserted
		// actions show.
		main.showImageDialog("Fold");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, main.mediaFileUri);
		// Cancelling the same request clears the Uri that the earlier success set.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(main.mediaFileUri);

		main.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
		main.showImageDialog("Fold");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The capture target arrives as EXTRA_OUTPUT: a file in Pictures/Fold that must not exist
		// yet.
		Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(target.getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fold"),
				file.getParentFile());
		assertFalse(file.exists());
		// Recreating the activity must carry the pending target over, both as a file and as a Uri.
		main = controller.recreate().get();
		assertEquals(file, main.mediaFilePathName);
		assertEquals(target, main.mediaFileUri);
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		// Cancelling the capture after recreation clears the restored file and Uri together.
		assertNull(main.mediaFilePathName);
		assertNull(main.mediaFileUri);

		main.showImageDialog("Fold");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		capture = shadowOf(main).getNextStartedActivityForResult();
		// A finished capture followed by a finished pick leaves nothing to restore, even though
		// the pick set mediaFileUri last.
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
		main.showImageDialog("Fold");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		main = controller.recreate().get();
		assertNull(main.mediaFileUri);
	}

	/** ViewUtil draws a view, shows an image, sets alpha, makes a list transparent, converts dp. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void viewUtil() {
		// The view is laid out at 30x20 without a parent, so draw has a size; the corner pixel
		// (29,19) shows that the whole area was painted.
		View view = new View(context);
		view.setBackgroundColor(Color.RED);
		view.layout(0, 0, 30, 20);
		Bitmap drawn = ViewUtil.draw(view);
		assertEquals(30, drawn.getWidth());
		assertEquals(20, drawn.getHeight());
		assertEquals(Color.RED, drawn.getPixel(29, 19));
		ViewUtil.showImage(drawn, context);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's view must be an ImageView holding the very same bitmap object.
		assertSame(drawn, ((BitmapDrawable) ((ImageView) shadowOf(dialog).getView()).getDrawable()).getBitmap());
		ImageView image = new ImageView(context);
		// Only the float alpha is checked here.
		ViewUtil.setAlpha(image, 128, 0.5f);
		assertEquals(0.5f, image.getAlpha(), 0);
		ListView list = new ListView(context);
		ViewUtil.setTransparent(list);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, list.getCacheColorHint());
		assertNull(list.getDivider());
		// The xhdpi qualifier gives density 2, so 10dp becomes 20 px.
		assertEquals(20, ViewUtil.getPixel(context.getResources(), 10));
	}

	/** ResImageAdapter shows the resource images, down-sampled when a size is given, a recycled row too. */
	@Test
	public void resImageAdapter() {
		int[] ids = { R.drawable.texture_1, R.drawable.texture_2 };
		// Pixel (0,0) of the full-size texture_2 is the reference colour for both adapters.
		int colour = BitmapFactory.decodeResource(context.getResources(), ids[1]).getPixel(0, 0);
		ImageView full = (ImageView) new ResImageAdapter(context, ids).getView(1, null, null);
		ImageView small = (ImageView) new ResImageAdapter(16, 16, context, ids).getView(1, null, null);
		for (ImageView view : new ImageView[] { full, small })
			assertEquals(colour, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
		assertEquals(64, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
		// From 64 pixels wide, a 16x16 request allows halving twice (64/4 = 16) but not a third
		// time, so sample size 4 gives 16.
		assertEquals(16, ((BitmapDrawable) small.getDrawable()).getBitmap().getWidth());
		// Passing the small view as convertView shows that the adapter redraws a recycled row with
		// the new position's image.
		new ResImageAdapter(16, 16, context, ids).getView(0, small, null);
		assertEquals(BitmapFactory.decodeResource(context.getResources(), ids[0]).getPixel(0, 0),
				((BitmapDrawable) small.getDrawable()).getBitmap().getPixel(0, 0));
	}

	/** BitmapReader: the largest power-of-two sample keeping both sides at least the size asked. */
	@Test
	public void sampleSize() throws Exception {
		Uri uri = Uri.fromFile(TestSupport.jpeg(new File(context.getCacheDir(), "s.jpg"), 100, 60, Color.RED));
		// For the 100x60 picture: toward 10x20, halving once gives 50x30 and twice 25x15, short of
		// 20, so 2; toward 25x10, 25x15 still fits, so 4; toward 60x10, 50 is already under 60, so
		// 1.
		assertEquals(50, BitmapReader.decodeSampledBitmapFromUri(context, uri, 10, 20).getWidth());
		assertEquals(25, BitmapReader.decodeSampledBitmapFromUri(context, uri, 25, 10).getWidth());
		assertEquals(100, BitmapReader.decodeSampledBitmapFromUri(context, uri, 60, 10).getWidth());
	}

	/** BitmapWriter: a picture that can't be written gives a non-zero code. */
	@Test
	public void writeFailure() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The missing folder is never created, so opening the file for writing fails and both
		// writers take their failure path.
		File nowhere = new File(context.getCacheDir(), "missing/x.jpg");
		assertNotEquals(0, BitmapWriter.saveBitmapToFile(bitmap, nowhere.getPath()));
		assertNotEquals(0, BitmapWriter.saveBitmapToUri(context.getContentResolver(), Uri.fromFile(nowhere), bitmap,
				Bitmap.CompressFormat.JPEG, 100));
	}
}
