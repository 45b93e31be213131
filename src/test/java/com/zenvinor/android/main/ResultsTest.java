/*
 * Parses one search answer with Gson, with a local blue JPEG as the twin's photo and profile
 * picture and a red JPEG as the selfie, and opens TwinResultActivity with them as the results and
 * selfie extras. Tests tap rows and the row menu, then check the Intents started, the files
 * written to the storage dir, the notifications posted and the toasts shown. Work done later is
 * waited for with Await, and the file names are derived from the hashCode of the twin's URL.
 */
package com.zenvinor.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvinor.R;
import com.zenvinor.android.Await;
import com.zenvinor.android.data.Media;
import com.zenvinor.android.data.TwinSearchResults;
import com.zenvinor.android.download.DownloadMediaHelper;
import com.zenvinor.android.menu.AppsManager;
import com.zenvinor.android.menu.MenuItem;
import com.zenvinor.android.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The results screen, its row menu, the downloads and help, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
	private static final String LINK = "http://127.0.0.1/anna";
	private File selfie;
	private File twin;
	private TwinSearchResults results;

	@Before
	public void searchResults() throws Exception {
		selfie = jpeg("selfie", 300, 400, Color.RED);
		twin = jpeg("twin", 200, 300, Color.BLUE);
		String url = Uri.fromFile(twin).toString();
		// faceX 150 is the middle of the selfie's 300 px width; the twin's face box spans x 50 to
		// 150 of its 200 px. Single quotes and bare keys parse because Gson's fromJson reads
		// leniently.
		results = new Gson().fromJson("{code:0,faceX:150,list:[{standard_resolution:'" + url + "',createdTime:"
				+ System.currentTimeMillis() + ",link:'" + LINK + "',rect:{x:50,y:0,width:100,height:100},"
				+ "user:{username:'anna',profile_picture:'" + url + "'}}]}", TwinSearchResults.class);
	}

	/**
	 * Quality 100 keeps the solid colour close to exact through JPEG, which the collage pixel
	 * checks rely on.
	 */
	private static File jpeg(String name, int width, int height, int color) throws Exception {
		File file = File.createTempFile(name, ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	private TwinResultActivity open() {
		// Same extra keys and types as BaseActivity.openSearchResultsActivity: a Serializable
		// results and a Uri selfie.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwinResultActivity.class)
				.putExtra("results", results).putExtra("selfie", Uri.fromFile(selfie));
		return Robolectric.buildActivity(TwinResultActivity.class, intent).setup().get();
	}

	/** Taps the row's menu button; gives the menu dialog's list. */
	private ListView menu(TwinResultActivity activity) {
		ListView list = activity.findViewById(R.id.list);
		// After setup the list has laid out its row, so child 0 exists; its menu button shows the
		// dialog whose menuList holds the MenuItems.
		list.getChildAt(0).findViewById(R.id.menu).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.findViewById(R.id.menuList);
	}

	private static List<String> entries(ListView menu) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			texts.add(((MenuItem) menu.getAdapter().getItem(i)).getText());
		}
		return texts;
	}

	private int notifications() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void resultsScreenShowsTheTwinsAndOpensTheirLinks() throws Exception {
		final TwinResultActivity activity = open();
		TextView title = activity.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
		assertEquals("Found: 1", title.getText().toString());
		ListView list = activity.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("anna", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());
		assertEquals(LINK, ((TextView) list.getChildAt(0).findViewById(R.id.media_url)).getText().toString());
		// The selfie preview is filled in later, so its drawable is polled for with Await until it
		// is set.
		assertNotNull(Await.until(() -> ((ImageView) activity.findViewById(R.id.selfie_preview)).getDrawable()));

		shadowOf(list).performItemClick(0);
		// A row tap is expected to open the twin's link with ACTION_VIEW, as openInstagramMedia
		// does.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(LINK, view.getDataString());
	}

	@Test
	public void dontLookLikeYouClosesTheScreenAndOpensHelpWhileRunCountIsUnderFive() {
		TwinResultActivity activity = open();
		// Under five runs, the tap is expected to finish the results screen and open help with the
		// title Help and the default text of openHelpActivity(String).
		activity.findViewById(R.id.dont_look_like_you).performClick();
		assertTrue(activity.isFinishing());
		Intent help = shadowOf(activity).getNextStartedActivity();
		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		TextView title = helpActivity.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
		assertEquals("Help", title.getText().toString());
		assertEquals(helpActivity.getString(R.string.to_get_better_results),
				((TextView) helpActivity.findViewById(android.R.id.message)).getText().toString());
		helpActivity.findViewById(R.id.ok).performClick();
		assertTrue(helpActivity.isFinishing());

		Prefs prefs = new Prefs(activity);
		// Five more increments put the run count past that bound, after which the same tap only
		// finishes the screen.
		for (int i = 0; i < 5; i++) {
			prefs.incRunCount();
		}
		TwinResultActivity later = open();
		later.findViewById(R.id.dont_look_like_you).performClick();
		assertTrue(later.isFinishing());
		assertEquals(null, shadowOf(later).getNextStartedActivity());
	}

	@Test
	public void menuDownloadsTheCollageAndTheImage() throws Exception {
		TwinResultActivity activity = open();
		ListView menu = menu(activity);
		// Neither Instagram nor WhatsApp is installed, so their entries are left out.
		assertEquals(Arrays.asList("Download collage", "Share collage", "Download image"), entries(menu));

		shadowOf(menu).performItemClick(0);
		// The collage is named after the hashCode of the twin's URL string, so the same twin
		// always maps to the same file name.
		final File collage = new File(new Prefs(activity).getStorageDir(), Uri.fromFile(twin).toString().hashCode() + ".jpg");
		// Each finished download is expected to post one notification, so the count is awaited as
		// the sign that the file is written.
		assertNotNull(Await.until(() -> notifications() == 1 ? true : null));
		Bitmap bitmap = BitmapFactory.decodeFile(collage.getPath());
		// The selfie's strip left and the twin's right, each half the twin's height wide.
		assertEquals(300, bitmap.getWidth());
		assertEquals(300, bitmap.getHeight());
		int left = bitmap.getPixel(75, 150);
		int right = bitmap.getPixel(225, 150);
		// JPEG shifts colours slightly, so the checks allow margins rather than exact red and
		// blue.
		assertTrue(Color.red(left) > 240 && Color.blue(left) < 20);
		assertTrue(Color.blue(right) > 240 && Color.red(right) < 20);

		shadowOf(menu(activity)).performItemClick(2);
		assertNotNull(Await.until(() -> notifications() == 2 ? true : null));
		// The image file is the username, an underscore and the same hashCode; its width of 200
		// shows the twin's photo is saved at full width.
		File image = new File(new Prefs(activity).getStorageDir(), "anna_" + Uri.fromFile(twin).toString().hashCode() + ".jpg");
		assertEquals(200, BitmapFactory.decodeFile(image.getPath()).getWidth());
	}

	@Test
	public void menuSendsTheCollageToTheAppsThatAreInstalled() throws Exception {
		// Marking both packages as installed adds their entries between Download collage and Share
		// collage.
		for (String app : new String[] {AppsManager.APP_INSTAGRAM, AppsManager.APP_WHATSAPP}) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		Thread.sleep(1000);
		final TwinResultActivity activity = open();
		assertEquals(Arrays.asList("Download collage", "Publish collage on Instagram", "Send collage by WhatsApp",
				"Share collage", "Download image"), entries(menu(activity)));

		shadowOf(menu(activity)).performItemClick(1);
		Intent insta = Await.until(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(AppsManager.APP_INSTAGRAM, insta.getPackage());
		// The Instagram Intent targets that package, with an existing collage file attached as
		// EXTRA_STREAM.
		assertTrue(new File(((Uri) insta.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

		shadowOf(menu(activity)).performItemClick(2);
		Intent whatsapp = Await.until(() -> shadowOf(activity).getNextStartedActivity());
		// WhatsApp and plain share both come wrapped, with the inner Intent in EXTRA_INTENT; only
		// the WhatsApp one names a package.
		assertEquals(AppsManager.APP_WHATSAPP, ((Intent) whatsapp.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

		shadowOf(menu(activity)).performItemClick(3);
		Intent share = Await.until(() -> shadowOf(activity).getNextStartedActivity());
		Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals(null, shared.getPackage());
	}

	@Test
	public void downloadSavesTheTwinsPhotoOrSaysWhyItCannot() throws Exception {
		TwinResultActivity activity = open();
		Media media = results.getList().get(0);
		// Each case sets the external storage state before calling, since the outcome is expected
		// to depend on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new DownloadMediaHelper().download(activity, media);
		String saved = Await.until(() -> ShadowToast.getTextOfLatestToast());
		File file = new File(new Prefs(activity).getStorageDir(), Uri.fromFile(twin).toString().hashCode() + ".jpg");
		// The success toast names the saved file's absolute path; equal lengths show the bytes are
		// copied unchanged.
		assertEquals("Saved to " + file.getAbsolutePath(), saved);
		assertEquals(twin.length(), file.length());
		assertEquals(1, notifications());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		new DownloadMediaHelper().download(activity, media);
		assertEquals("Sorry, you have no memory card", Await.until(() -> ShadowToast.getTextOfLatestToast()));

		// The twin's photo is gone: the download fails, and the user is told.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		twin.delete();
		// reset drops the earlier toast, so Await waits for the new one instead of returning the
		// old text.
		ShadowToast.reset();
		new DownloadMediaHelper().download(activity, media);
		assertEquals("Error downloading image", Await.until(() -> ShadowToast.getTextOfLatestToast()));
		// A failed download posts no notification, so the count stays at 1.
		assertEquals(1, notifications());
	}
}
