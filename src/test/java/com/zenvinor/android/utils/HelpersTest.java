/*
 * Checks, under Robolectric, the helpers the app's jobs call: persisted preference counters and
 * flags, selfie bitmap sizing, installed-app lookups, per-file save notifications and the premium
 * dialog. Each test builds its state on the application context or on a freshly set-up Activity,
 * calls the helper and reads the outcome back through Robolectric shadows (package manager,
 * storage state, notification manager, dialogs, started activities).
 */
package com.zenvinor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zenvinor.R;
import com.zenvinor.android.menu.AppsManager;
import com.zenvinor.android.notif.NotificationHelper;
import com.zenvinor.android.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

/** The rules of the public helpers that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * Robolectric gives each test a fresh application, so prefs and installed packages do not
	 * carry over from one test to the next.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Registers only a bare PackageInfo with the shadow package manager, which is enough for
	 * lookups by package name.
	 */
	private void install(String app) {
		PackageInfo info = new PackageInfo();
		info.packageName = app;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void prefsKeepCountersFlagsAndTheStorageFolder() {
		Prefs prefs = new Prefs(context);
		prefs.incRunCount();
		prefs.incSearchCount();
		prefs.incSearchCount();
		prefs.incRatePressedTimes();
		prefs.press(SocialNetworkCode.TWITTER);
		// A second Prefs on the same context reads the values back, so they must be stored in the
		// context and not only held in the first instance.
		Prefs again = new Prefs(context);
		assertEquals(1, again.getRunCount());
		assertEquals(2, again.getSearchCount());
		assertEquals(1, again.getRatePressedTimes());
		assertTrue(again.isPressed(SocialNetworkCode.TWITTER));
		assertFalse(again.isPressed(SocialNetworkCode.VK));

		// getStorageDir gives a path string, and the folder must already exist as ZenviNor inside
		// the Pictures directory.
		File dir = new File(prefs.getStorageDir());
		assertTrue(dir.isDirectory());
		assertEquals("ZenviNor", dir.getName());
		assertEquals(Environment.DIRECTORY_PICTURES, dir.getParentFile().getName());

		// hasWriteableSdcard is static and follows only the external storage state: mounted gives
		// true, read-only gives false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Prefs.hasWriteableSdcard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(Prefs.hasWriteableSdcard());
	}

	@Test
	public void bitmapsAreResizedToTheServerAndPreviewHeights() {
		// A 3:4 source: server size keeps the ratio at 600x800, and the preview at 150x200.
		Bitmap tall = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
		Bitmap server = BitmapUtils.resizeSelfieToServerSize(tall);
		assertEquals(600, server.getWidth());
		assertEquals(800, server.getHeight());
		// A bitmap already at server size comes back as the same object, not a new one.
		assertSame(server, BitmapUtils.resizeSelfieToServerSize(server));
		assertEquals(150, BitmapUtils.resizeSelfieToPreview(tall).getWidth());
		assertEquals(200, BitmapUtils.resizeSelfieToPreview(tall).getHeight());
		// Rotating by -90 swaps the sides, so the 1200x1600 source becomes 1600 wide.
		assertEquals(1600, BitmapUtils.rotateBitmap(tall, -90).getWidth());
		// Three bytes that are no image decode to null rather than throwing.
		assertNull(BitmapUtils.fromArray(new byte[] {1, 2, 3}));
	}

	@Test
	public void installedAppsAreFoundByCodeAndByPackage() throws Exception {
		// Instagram is installed before AppsManager is built, so its delayed scan can see it.
		install("com.instagram.android");
		AppsManager apps = new AppsManager(context);
		assertTrue(PackageUtils.isAppInstalled(context, SocialNetworkCode.INSTAGRAM));
		assertFalse(PackageUtils.isAppInstalled(context, SocialNetworkCode.FACEBOOK));
		// OTHER maps to no installed package, so it is reported as not installed.
		assertFalse(PackageUtils.isAppInstalled(context, SocialNetworkCode.OTHER));
		// VK has a name but is not among the codes returned here, which come in this order.
		assertEquals(Arrays.asList(SocialNetworkCode.FACEBOOK, SocialNetworkCode.TWITTER, SocialNetworkCode.INSTAGRAM),
				SocialNetworkCode.getAllCodes());
		assertEquals("Vkontakte", SocialNetworkCode.getNameByCode(SocialNetworkCode.VK));
		assertEquals("", SocialNetworkCode.getNameByCode(SocialNetworkCode.OTHER));

		// The scan runs 500 ms after construction.
		assertFalse(apps.isAppInstalled(AppsManager.APP_INSTAGRAM));
		// Sleeping twice the scan delay lets the scan finish before the second check.
		Thread.sleep(1000);
		assertTrue(apps.isAppInstalled(AppsManager.APP_INSTAGRAM));
		assertFalse(apps.isAppInstalled(AppsManager.APP_WHATSAPP));
	}

	@Test
	public void aNotificationPerSavedFileOpensIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File file = new File(activity.getCacheDir(), "collage.jpg");
		// The notification id is the file path's hashCode, so a second call for the same file
		// replaces the first: three calls leave two notifications.
		NotificationHelper.notif(activity, file);
		NotificationHelper.notif(activity, file);
		NotificationHelper.notif(activity, new File(activity.getCacheDir(), "other.jpg"));
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(manager).size());
		Intent open = shadowOf(shadowOf(manager).getNotification(file.getAbsolutePath().hashCode()).contentIntent)
				.getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("file://" + file.getAbsolutePath(), open.getDataString());
	}

	@Test
	public void premiumDialogTellsTheLimitAndBuyOpensTheStore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogUtils.showPremiumDialog(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.you_have_exceeded_free_version_limits), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's work is posted to the main looper, which must run before the started
		// activity can be read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The positive button opens the store page of the package com.zenvinor.
		assertEquals("market://details?id=com.zenvinor", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
