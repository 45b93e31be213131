/*
 * Drives one pass through the app: start builds and shows MainActivity, optionally feeds the photo
 * back through the select button's picker result, then polls until the search starts another
 * activity, a toast appears or 60 s pass. show idles the main looper for 300 ms, then prints the
 * visible text and image views and saves PNG screenshots of the window and of any open dialog.
 */
package com.zenvinor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.R;
import com.zenvinor.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, the host's part only: Robolectric creates the app from the
 * manifest, this launches MainActivity and, given -Dphoto=FILE, answers the photo picker with that
 * file as the gallery would. It prints what each screen shows and writes its screenshot to
 * -Dscreens=DIR (target/screens). Not a test: run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Read once per instance; screenshot's mkdirs creates the folder on first use.
	 */
	private final File screens = new File(System.getProperty("screens", "target/screens"));

	@Test
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		show(main, "main");
		String photo = System.getProperty("photo");
		if (photo == null) {
			return;
		}
		main.findViewById(R.id.select).performClick();
		// The select click is expected to start the picker, so the next started activity is that
		// Intent; receiveResult answers it as the gallery would.
		Intent pick = shadowOf(main).getNextStartedActivity();
		System.out.println("asks for: " + pick);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
		show(main, "search");
		Intent next = null;
		// Each pass idles 100 ms, then checks both ways a search can end: an activity started by
		// its result, or a toast such as a connection error. After 60 s it stops with neither.
		for (long end = System.currentTimeMillis() + 60000; next == null && ShadowToast.getLatestToast() == null
				&& System.currentTimeMillis() < end; next = shadowOf(main).getNextStartedActivity()) {
			idle(100);
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (next != null) {
			// The started Intent only names its target class, so that class is loaded by name and
			// built with the same Intent, letting it read its extras.
			Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			// Two seconds of idling give work that the opened screen posts to the main looper time
			// to run before printing.
			idle(2000);
			show(opened, opened.getClass().getSimpleName());
		}
	}

	private void idle(long millis) throws InterruptedException {
		// Sleeps between idles so that other threads can post work, and idles the main looper to
		// run what they posted.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void show(Activity activity, String name) throws Exception {
		idle(300);
		System.out.println("== screen " + name + ": " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		screenshot(activity.getWindow().getDecorView(), name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog over " + name);
			print(dialog.getWindow().getDecorView(), "  ");
			screenshot(dialog.getWindow().getDecorView(), name + "-dialog");
		}
	}

	private void print(View view, String indent) {
		// A view that isn't visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
					+ (view.isEnabled() ? "" : " (disabled)"));
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "image " + view.getWidth() + "x" + view.getHeight());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	private void screenshot(View view, String name) throws Exception {
		screens.mkdirs();
		// Needs a laid-out view: createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(screens, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
