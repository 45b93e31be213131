/*
 * Builds, on a background thread, a JPEG that places a face crop of the user's selfie on the left
 * and one of the twin's photo on the right. Files are cached in the storage directory under a name
 * derived from the twin image URL, so a second request for the same media reuses the file. Because
 * creation swallows its own errors, the thread checks whether the file exists, shows a toast if
 * not, and always passes the file to the listener.
 */
package com.zenvinor.android.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvinor.R;
import com.zenvinor.android.data.Media;
import com.zenvinor.android.data.TwinSearchResults;
import com.zenvinor.android.main.BaseActivity;
import com.zenvinor.android.prefs.Prefs;
import com.zenvinor.android.utils.BitmapUtils;
import com.yandex.metrica.YandexMetrica;

import java.io.File;

public class CollageCreator {

	private Prefs prefs;
	private BaseActivity activity;

	public CollageCreator(BaseActivity activity) {
		this.activity = activity;
		prefs = new Prefs(activity);
	}

	
	public void findOrCreateCollage(final Media media, final Uri selfie, final TwinSearchResults results, final CollageCreatedListener listener) {
		
		Thread thread = new Thread(new Runnable() {
			
			public void run() {
				// The same image URL always gives the same hash and therefore the same file.
				File f = new File(prefs.getStorageDir(), collageFilename(media) );
				if (!f.exists()){
					createCollage(f, media, selfie, results);
					activity.updateGallery(f);
				}else{
					// A cached collage is handed over only after a 500 ms pause.
					sleep();
				}
				
				if (!f.exists()){
					activity.toast(activity.getString(R.string.error_creating_collage));
				}
				
				// The listener receives the file even when creation failed, so it must check
				// existence itself.
				if (listener != null){
					listener.onCreate(f);
				}
			}
			
			private void sleep(){
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
		});
		thread.start();		
	}


	private String collageFilename(Media media) {
		return String.valueOf(media.getStandard_resolution().hashCode()) + ".jpg";
	}


	private void createCollage(File f, Media media, Uri selfie, TwinSearchResults results) {
		try {
			Bitmap twinOrig = ImageLoader.getInstance().loadImageSync(media.getStandard_resolution());
			
			// Face center is the middle of the face rectangle, for example x 100 and width 80 give
			// 140.
			int centerX = media.getRect().getX() + media.getRect().getWidth() / 2;
			Bitmap twin = cropFace(twinOrig, centerX);
			
			
			Bitmap selfieOrig = BitmapUtils.readBitmap(selfie, activity);
			selfieOrig = BitmapUtils.resizeSelfieToServerSize(selfieOrig);
			// Example: a 1280-high selfie and 640-high twin give proportion 2, halving the selfie;
			// a face x of 500 then maps to 250.
			float proportion = (float)selfieOrig.getHeight() / twinOrig.getHeight();
			//resize selfie to the same height
			selfieOrig = BitmapUtils.getResizedBitmap(selfieOrig, selfieOrig.getWidth() / proportion, selfieOrig.getHeight() / proportion);
			
			float selfieCenterX = results.getFaceX() / proportion;
			Bitmap selfieCrop = cropFace(selfieOrig, (int)selfieCenterX);
			
			
			// Width is the sum of both crops; height matches the twin crop, which the scaled
			// selfie now equals.
			Bitmap collage = Bitmap.createBitmap(twin.getWidth() + selfieCrop.getWidth(), twin.getHeight(), Bitmap.Config.RGB_565);
			
			Canvas c = new Canvas(collage);
			c.drawBitmap(selfieCrop, 0.f, 0.f, null);
			c.drawBitmap(twin, selfieCrop.getWidth(), 0.f, null);
			
			// Save the image
			BitmapUtils.saveBitmap(collage, f);
			
		} catch (Exception e) {
			// No file is written on failure; the caller detects this by its absence.
			YandexMetrica.reportEvent("share collage pressed error: " + e.getMessage());
		}

	}

	
	/** Crops a full-height strip, half the height wide, centered on the face **/
	private Bitmap cropFace(Bitmap orig, int centerX) {
		// Example: height 600 gives a 300-wide strip; centerX 350 in a 400-wide image gives cropX
		// 200, pulled back to 100 so the strip fits.
		int width = orig.getHeight() / 2;
		int cropX = centerX - width / 2;
		if (cropX + width >= orig.getWidth()){
			cropX = orig.getWidth() - width;
		}
		
		// A face near the left edge, such as centerX 100, gives -50 and is clamped to 0.
		if (cropX < 0){
			cropX = 0;
		}
		
		return Bitmap.createBitmap(orig, cropX, 0, width, orig.getHeight());
		
	}
	
}
