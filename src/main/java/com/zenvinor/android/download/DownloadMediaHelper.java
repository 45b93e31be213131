/*
 * Saves a media item's standard-resolution image to the storage folder named by Prefs and
 * announces the saved file. download checks for a writable card on the calling thread, then does
 * all the work on a new background thread. That thread creates the folder and fetches the bytes
 * into a file named after the URL's hash. It then posts a notification that opens the file in an
 * image viewer, toasts the path and lets the activity add the file to its gallery. Any failure on
 * that thread ends in one error toast.
 */
package com.zenvinor.android.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.zenvinor.R;
import com.zenvinor.android.data.Media;
import com.zenvinor.android.main.BaseActivity;
import com.zenvinor.android.prefs.Prefs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadMediaHelper {

	public void download(final BaseActivity activity, final Media media) {
		if (!Prefs.hasWriteableSdcard()) {
			toast(activity, "Sorry, you have no memory card");
		} else {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						Prefs prefs = new Prefs(activity);
						File dir = new File(prefs.getStorageDir());
						if (!dir.exists()) {
							dir.mkdirs();
						}

						// The name is the URL's hashCode plus ".jpg", so saving the same image
						// again targets the same file.
						File instaFile = new File(prefs.getStorageDir(),
								filename(media));
						instaFile.createNewFile();
						downloadFile(media.getStandard_resolution(),
								instaFile);
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						String type = "image/*";
						intent.setDataAndType(Uri.fromFile(instaFile), type);
						PendingIntent pIntent = PendingIntent.getActivity(
								activity, 0, intent, 0);
						 NotificationCompat.Builder builder = new NotificationCompat.Builder(
												activity);
						 Notification notification = builder.setContentTitle(
												activity.getString(R.string.download_completed))
												.setContentText(
														instaFile.getAbsolutePath())
												.setSmallIcon(R.drawable.ic_launcher)
												.setContentIntent(pIntent)
												.build();
						// Auto-cancel removes the notification once the user taps it to open the
						// image.
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						NotificationManager notificationManager = (NotificationManager) activity
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// The id comes from the URL hash, so a repeat download of the same image
						// replaces its earlier notification instead of adding a second one.
						notificationManager.notify(media.getStandard_resolution()
								.hashCode(), notification);
						toast(activity,activity.getString(R.string.saved_to) + " "
								+ instaFile.getAbsolutePath());
						activity.updateGallery(instaFile);

					} catch (Exception e) {
						toast(activity, "Error downloading image");
					}
				}

			});
			thread.start();
		}
	}

	public void toast(final Activity activity, final String message) {
		// Toasts must be shown on the UI thread, and download calls this from its worker thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

			}
		});
	}

	private String filename(Media media) {
		return String.valueOf(media.getStandard_resolution().hashCode())
				+ media.fileExt();
	}

	private static void downloadFile(String url, File outputFile)
			throws Exception {
		URL u = new URL(url);
		URLConnection conn = u.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		// The whole body is buffered in memory before the output stream is opened, so a failed
		// read never opens the file for writing.
		ByteArrayBuffer baf = new ByteArrayBuffer(10240);
		int current = 0;
		try {
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
		} finally {
			bis.close();
		}

		FileOutputStream fos = new FileOutputStream(outputFile);
		try {
			fos.write(baf.toByteArray());
			fos.flush();
		} finally {
			fos.close();
		}

	}

}
