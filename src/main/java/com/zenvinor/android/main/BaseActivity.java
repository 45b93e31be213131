/*
 * Every screen extends this class to reach TwinApp's services, post toasts from any thread, ask
 * the media scanner to index a saved file and open the gallery picker, whose answer comes back to
 * onActivityResult with request code PICK_IMAGE. The navigation helpers build explicit Intents
 * whose extras the target screens read back: results and selfie for TwinResultActivity, and
 * HelpActivity.TITLE and TEXT for the help screen. The no-face and no-twins messages reuse that
 * same help screen with their own title and text.
 */
package com.zenvinor.android.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.R;
import com.zenvinor.android.app.TwinApp;
import com.zenvinor.android.data.TwinSearchResults;

import java.io.File;

/**
 * What every screen shares: the app's services, toasts from any thread, the gallery and the
 * navigation between screens.
 */
public class BaseActivity extends Activity {

	public static final int PICK_IMAGE = 3;

	public TwinApp getApp() {
		return (TwinApp) getApplication();
	}

	public MyTwinClient getMyTwinClient() {
		return getApp().getMyTwinClient();
	}

	public void toast(final String message) {
		// runOnUiThread lets code on any thread call this, since the Toast must be made on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void updateGallery(File file) {
		// Asks the media scanner to index this one file so that it appears in gallery apps.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	public void openSearchResultsActivity(TwinSearchResults results, Uri selfie) {
		Intent intent = new Intent(this, TwinResultActivity.class);
		intent.putExtra("results", results);
		intent.putExtra("selfie", selfie);
		startActivity(intent);
	}

	public void openNoFaceFoundActivity() {
		openHelpActivity(getString(R.string.actionbar_title_no_face_found),
				getString(R.string.no_face_on_photo_) + " " + getString(R.string.select_clearly_face_photo_));
	}

	public void openNoTwinsFoundActivity() {
		openHelpActivity(getString(R.string.actionbar_title_no_twins_found),
				getString(R.string.no_twins_found_) + " " + getString(R.string.try_to_upload_different_photos));
	}

	public void openHelpActivity(String title) {
		openHelpActivity(title, getString(R.string.to_get_better_results));
	}

	/**
	 * TITLE and TEXT are the extra keys that HelpActivity reads in onCreate.
	 */
	private void openHelpActivity(String title, String text) {
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra(HelpActivity.TITLE, title);
		intent.putExtra(HelpActivity.TEXT, text);
		startActivity(intent);
	}

	/**
	 * Hides the built-in title and shows layout actionbar instead, writing the given title into
	 * its action_bar_title view.
	 */
	public void initActionBar(String title) {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar);
		((TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title)).setText(title);
	}

	public void openInstagramMedia(String link) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
