/*
 * These tests drive the camera screen under Robolectric's shadow camera. Each test builds the
 * activity and then fires the surface callbacks by hand, which makes the camera open and start its
 * preview. After that the test clicks buttons or feeds a picture straight into onPictureTaken. The
 * static CameraCustom.sCamera is shared by the activity and the test: the test reads its
 * parameters and shadow state directly, so it is reset before every test. Saved files are checked
 * by decoding them and comparing the centre pixel with a blend of the capture colour and texture_1
 * at alpha 50.
 */
package com.fenvedex.code.water.effects.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.library.hardware.CameraCustom;
import com.android.library.hardware.CameraPreview;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class BokehCameraActivityTest {

	/**
	 * The colour of every synthetic capture; because the frame is one colour, the blended centre
	 * pixel can be predicted.
	 */
	private static final int PHOTO = Color.rgb(200, 40, 90);

	/**
	 * sCamera is static, so without this reset a camera opened by an earlier test would carry
	 * over. Cameras 0 and 1 are registered with facing 0 (back) and 1 (front), and the toggle test
	 * needs both of them.
	 */
	@Before
	public void addCameras() {
		CameraCustom.sCamera = null;
		CameraCustom.defaultCameraId = 0;
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			info.orientation = 90;
			ShadowCamera.addCameraInfo(facing, info);
		}
	}

	/**
	 * Robolectric's SurfaceView never creates a surface by itself. Calling surfaceCreated and then
	 * surfaceChanged at 320x240 on each registered callback is what lets the camera code open the
	 * camera and start previewing.
	 */
	private static void fire(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 320, 240);
		}
	}

	/**
	 * setup() runs create, start and resume, which register the surface callbacks. fire must come
	 * after it, or there would be no callbacks to call.
	 */
	private static BokehCameraActivity start(Intent intent) {
		BokehCameraActivity activity = Robolectric.buildActivity(BokehCameraActivity.class, intent).setup().get();
		fire(activity.findViewById(R.id.camera_sv_camera));
		return activity;
	}

	/**
	 * Clicking capture starts autofocus, and the shadow then reports success. The picture size
	 * returned is whatever is in effect at that moment, and the size-picker tests rely on it.
	 */
	private static Camera.Size focus(Activity activity) {
		activity.findViewById(R.id.camera_iv_capture).performClick();
		shadowOf(CameraCustom.sCamera).invokeAutoFocusCallback(true, CameraCustom.sCamera);
		return CameraCustom.sCamera.getParameters().getPictureSize();
	}

	/**
	 * The shadow camera delivers no picture, so a 40x30 JPEG is passed to onPictureTaken directly.
	 * Saving happens off the main thread, so waitFor keeps idling the main looper until the
	 * activity finishes.
	 */
	private static void shoot(BokehCameraActivity activity) throws Exception {
		focus(activity);
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		activity.onPictureTaken(jpeg.toByteArray(), CameraCustom.sCamera);
		TestSupport.waitFor(activity::isFinishing);
	}

	/**
	 * This checks that the saved file is the capture blended with texture_1 at alpha 50/255.
	 */
	private static void assertBlended(File file) {
		Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
		int tex = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				R.drawable.texture_1).getPixel(32, 32);
		// For red, the expected value is 200 * 205/255 ≈ 160.8 plus red(tex) * 50/255 ≈ 0.196,
		// cast to int. The tolerance of 10 per channel absorbs JPEG loss, and a width of 40 shows
		// the photo was not rescaled.
		float a = 50 / 255f;
		int expected = Color.rgb((int) (Color.red(PHOTO) * (1 - a) + Color.red(tex) * a),
				(int) (Color.green(PHOTO) * (1 - a) + Color.green(tex) * a),
				(int) (Color.blue(PHOTO) * (1 - a) + Color.blue(tex) * a));
		assertEquals(40, saved.getWidth());
		assertTrue(TestSupport.near(expected, saved.getPixel(20, 15), 10));
	}

	/** Preview on the surface; capture through autofocus; the blended JPEG goes to SaveActivity. */
	@Test
	public void capturesTheBlendAndOpensSave() throws Exception {
		BokehCameraActivity activity = start(new Intent());
		SurfaceView view = activity.findViewById(R.id.camera_sv_camera);
		// The preview must be drawn on this activity's own surface holder, not on some other one.
		assertSame(view.getHolder(), shadowOf(CameraCustom.sCamera).getPreviewDisplay());
		assertTrue(shadowOf(CameraCustom.sCamera).isPreviewing());
		assertEquals(320, CameraCustom.sCamera.getParameters().getPreviewSize().width);
		shoot(activity);
		// After a plain capture, SaveActivity is started with the written file's path in
		// EXTRA_OUTPUT, inside a folder named "Water Effects".
		Intent save = shadowOf(activity).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
		File file = new File(save.getStringExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals("Water Effects", file.getParentFile().getName());
		assertBlended(file);
	}

	/** Flash cycles auto, off, on, auto with its icon; toggle switches camera and back. */
	@Test
	public void flashCyclesAndToggleSwitchesCamera() {
		BokehCameraActivity activity = start(new Intent());
		ImageView flash = activity.findViewById(R.id.camera_iv_flash);
		// The flash starts at auto, and each click moves it one step. After three clicks it is
		// back at auto, so the cycle is closed. The icon is checked by the resource it was made
		// from.
		String[] modes = { "off", "on", "auto" };
		int[] icons = { R.drawable.flash_off, R.drawable.flash_on, R.drawable.flash_auto };
		for (int i = 0; i < 3; i++) {
			flash.performClick();
			assertEquals(modes[i], CameraCustom.sCamera.getParameters().getFlashMode());
			assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
		}
		// A reference to the first camera is kept so the test can check that toggling released it.
		// Toggling opens id 1, and toggling again reopens id 0.
		Camera back = CameraCustom.sCamera;
		activity.findViewById(R.id.camera_iv_toggle).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(back).isReleased());
		assertTrue(shadowOf(CameraCustom.sCamera).isPreviewing());
		activity.findViewById(R.id.camera_iv_toggle).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	/** The volume keys zoom within 0 .. max; a new surface gets a new camera. */
	@Test
	public void zoomStaysWithinRange() {
		BokehCameraActivity activity = start(new Intent());
		// The test edits the camera's own Parameters object. Its zoom assertions pass only if the
		// camera reads that same object.
		Camera.Parameters params = CameraCustom.sCamera.getParameters();
		params.set("zoom-supported", "true");
		params.set("max-zoom", 3);
		CameraCustom camera = CameraCustom.getInstance(activity, activity.findViewById(R.id.camera_sv_camera));
		// Volume down at zoom 0 is handled and returns true, but the zoom stays at 0. Four
		// volume-up presses from 0 stop at the max of 3. The camera key is not handled and returns
		// false.
		assertTrue(camera.zoomOnKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
		assertEquals(0, params.getZoom());
		for (int i = 0; i < 4; i++)
			camera.zoomOnKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(3, params.getZoom());
		assertFalse(camera.zoomOnKeyDown(KeyEvent.KEYCODE_CAMERA, null));
		assertNotSame(camera, CameraCustom.getInstance(activity, new SurfaceView(activity)));
	}

	/** The buttons lie on the screen; the picker lists the sizes with the current one checked; the pick is used by the next capture. */
	@Test
	public void pickedSizeIsUsedByTheNextCapture() {
		BokehCameraActivity activity = start(new Intent());
		// The visible area equals the view's full area only when no part of the button is clipped
		// off the screen.
		for (int id : new int[] { R.id.camera_iv_capture, R.id.camera_iv_flash, R.id.camera_iv_toggle, R.id.camera_iv_params }) {
			View button = activity.findViewById(id);
			Rect shown = new Rect();
			assertTrue(button.getGlobalVisibleRect(shown));
			assertEquals(button.getWidth() * button.getHeight(), shown.width() * shown.height());
		}
		activity.findViewById(R.id.camera_iv_params).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CameraParamsActivity.class.getName(), picker.getComponent().getClassName());
		// Sizes are offered largest first. SELECTED 2 points at 320x240, the size in use before
		// any pick.
		assertArrayEquals(new String[] { "800x600", "640x480", "320x240" }, picker.getStringArrayExtra("CAMERA_SIZES"));
		assertEquals(2, picker.getIntExtra("SELECTED", -1));
		assertEquals("Set Picture Size:", picker.getStringExtra("PROMPT"));
		// The picker is built from the very intent the activity started, so it shows the same list
		// and the same checked row.
		Activity params = Robolectric.buildActivity(CameraParamsActivity.class, picker).setup().get();
		ListView list = params.findViewById(R.id.params_lv);
		assertEquals(2, list.getCheckedItemPosition());
		assertEquals("320x240", list.getItemAtPosition(2));
		// Tapping row 0 and then saving returns SELECTED 0.
		list.performItemClick(null, 0, 0);
		params.findViewById(R.id.params_iv_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(params).getResultCode());
		Intent data = shadowOf(params).getResultIntent();
		assertEquals(0, data.getIntExtra("SELECTED", -1));
		// Feeding that result back makes the next capture use 800x600. So a row index maps onto
		// the sizes in the order they were sent.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
		Camera.Size size = focus(activity);
		assertEquals(800, size.width);
		assertEquals(600, size.height);
	}

	/** Save with no row chosen and cancel give RESULT_CANCELED; after a cancel the size is kept. */
	@Test
	public void cancelledPickerKeepsTheSize() {
		BokehCameraActivity activity = start(new Intent());
		activity.findViewById(R.id.camera_iv_params).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Save with SELECTED -1 means no row is chosen. Cancel is pressed with row 0 chosen. Both
		// end in RESULT_CANCELED and finish.
		for (int button : new int[] { R.id.params_iv_save, R.id.params_iv_cancel }) {
			Intent intent = new Intent(picker).putExtra("SELECTED", button == R.id.params_iv_save ? -1 : 0);
			Activity params = Robolectric.buildActivity(CameraParamsActivity.class, intent).setup().get();
			params.findViewById(button).performClick();
			assertEquals(Activity.RESULT_CANCELED, shadowOf(params).getResultCode());
			assertTrue(params.isFinishing());
		}
		// A cancelled result with no data leaves the picture size at 320 wide.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(320, focus(activity).width);
	}

	/** A capture request gets the blended JPEG at its EXTRA_OUTPUT, or in a new file, as RESULT_OK; -100 when it can't be written. */
	@Test
	public void captureForAnotherAppReturnsTheFile() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
		// With a given Uri, the file is written there and that same Uri comes back. With a null
		// Uri, a new file is made in Pictures/Water Effects.
		for (Uri given : new Uri[] { Uri.fromFile(target), null }) {
			Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, given);
			BokehCameraActivity activity = start(request);
			shoot(activity);
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			Uri out = shadowOf(activity).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			File file = new File(out.getPath());
			if (given != null)
				assertEquals(given, out);
			else
				assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"Water Effects"), file.getParentFile());
			assertBlended(file);
		}
		// The file sits in a subfolder that is never created, so writing fails. The result is -100
		// and no file is left.
		File lost = new File(target.getParentFile(), "none/out.jpg");
		BokehCameraActivity failed = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(lost)));
		shoot(failed);
		assertEquals(-100, shadowOf(failed).getResultCode());
		assertFalse(lost.exists());
	}

	/** Preview frames reach the caller's callback through one buffer sized for a frame; a new surface gets a new camera. */
	@Test
	public void previewFramesReachTheCallback() {
		// CameraPreview is used on its own, with a plain Activity and a SurfaceView. The frame
		// array lets the lambda record what it receives.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SurfaceView view = new SurfaceView(activity);
		byte[][] frame = new byte[1][];
		CameraPreview preview = CameraPreview.getInstance(activity, view, (data, camera) -> frame[0] = data);
		// create() must run before fire(), so the preview is set up when the surface callbacks
		// arrive.
		preview.create();
		fire(view);
		Camera.Size size = CameraPreview.sCamera.getParameters().getPreviewSize();
		List<byte[]> buffers = shadowOf(CameraPreview.sCamera).getAddedCallbackBuffers();
		assertEquals(1, buffers.size());
		// One buffer of 12 bits per pixel is expected. For a 320x240 preview that is 320 * 240 *
		// 12 / 8 = 115200 bytes.
		assertEquals(size.width * size.height * 12 / 8, buffers.get(0).length);
		shadowOf(CameraPreview.sCamera).invokePreviewCallback(buffers.get(0));
		// The callback gets the very buffer that was added, not a copy.
		assertSame(buffers.get(0), frame[0]);
		assertNotSame(preview, CameraPreview.getInstance(activity, new SurfaceView(activity), (data, camera) -> {}));
	}
}
