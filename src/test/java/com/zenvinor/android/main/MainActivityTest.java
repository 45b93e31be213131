/*
 * Robolectric tests of MainActivity: the first-run setup and tips dialog, how having a front
 * camera decides between the live preview and the template, and both ways to start a search,
 * shooting a picture or picking one from the gallery. With no server reachable, each search is
 * expected to end in the connection error toast, which assertSearchFailsToConnect waits for.
 */
package com.zenvinor.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.zenvinor.R;
import com.zenvinor.android.Await;
import com.zenvinor.android.app.TwinApp;
import com.zenvinor.android.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup creates, starts and resumes a fresh activity before the test touches it.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startCreatesTheAppAndShowsTipsOnTheFirstRun() {
		MainActivity activity = start();
		TwinApp app = (TwinApp) activity.getApplication();
		assertNotNull(app.getMyTwinClient());
		assertNotNull(app.getAppManager());
		assertNotNull(app.getMenuCreator());
		// Checks that the manifest declares MainActivity as the launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tips.isShowing());
		assertEquals(activity.getString(R.string.tips), shadowOf(tips).getTitle());
		// Clicks post their work to the main looper, so idle runs it before the run count is read;
		// after this one start the count is expected to be 2.
		tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, new Prefs(activity).getRunCount());
	}

	@Test
	public void withoutFrontCameraShotIsDisabledAndTheTemplateShows() {
		MainActivity activity = start();
		assertFalse(activity.findViewById(R.id.shot).isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.template).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.SurfaceView01).getVisibility());
	}

	@Test
	public void shotTakesAPictureSavesItAndSearches() throws Exception {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Registering a front CameraInfo under id 0 lets CameraUtils.openFrontCamera find and open
		// it.
		ShadowCamera.addCameraInfo(0, front);
		MainActivity activity = start();
		assertTrue(activity.findViewById(R.id.shot).isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.SurfaceView01).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.template).getVisibility());

		activity.findViewById(R.id.shot).performClick();
		// The camera is read from the activity's private field so the test can drive its callbacks
		// directly.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		// Completing autofocus with success, then calling onPictureTaken with a JPEG, replays the
		// camera's two callbacks in the order a device gives them.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// The camera's driver hands the JPEG to the picture callback.
		Bitmap frame = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		activity.onPictureTaken(jpeg.toByteArray(), camera);

		File[] saved = new File(new Prefs(activity).getStorageDir()).listFiles();
		assertEquals(1, saved.length);
		Bitmap rotated = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
		// The 80x60 frame is saved 60 wide, so the activity is expected to turn it a quarter turn
		// before saving.
		assertEquals(60, rotated.getWidth());
		// A ProgressDialog showing means the search started right after saving.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertSearchFailsToConnect(activity);
	}

	@Test
	public void selectAsksForAPhotoAndItsAnswerStartsTheSearch() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.select).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// 3 is BaseActivity.PICK_IMAGE.
		assertEquals(3, pick.requestCode);

		File photo = File.createTempFile("selfie", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The answer carries a file: Uri in its data, where a gallery result carries the picked
		// image's Uri.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		assertSearchFailsToConnect(activity);
		assertFalse(progress.isShowing());
	}

	/** No server listens at the address the build gives, so a search ends in the error toast. */
	private void assertSearchFailsToConnect(Activity activity) throws Exception {
		// Await keeps idling the main looper until a toast exists, so a toast posted after the
		// failed request is seen.
		assertEquals(activity.getString(R.string.connection_error_please_try_again),
				Await.until(() -> ShadowToast.getTextOfLatestToast()));
	}
}
