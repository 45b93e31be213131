/*
 * Static helpers that decode bitmaps from files, byte arrays and content URIs, then scale, rotate
 * and save them as PNG. Both resize methods only shrink: they compute a ratio from the height and
 * pass the scaled sizes to getResizedBitmap, which applies a scaling Matrix. A decode that fails
 * gives null instead of an exception.
 */
package com.zenvinor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static final int MAX_SELFIE_HEIGHT = 800;

    /**
     * Output is always PNG, which is lossless, so the quality value 100 has no effect. Failures
     * are printed and the file is deleted, so callers see a failed save as a missing file.
     */
    public static void saveBitmap(final Bitmap bmp, final File file) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Could not write " + file);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                // A failed close is handled like a failed write, so the file is deleted here too.
                file.delete();
            }
        }
    }

    public static Bitmap resizeSelfieToServerSize(final Bitmap selfieBitmap) {
		Bitmap b = selfieBitmap;
        // Both sides are divided by the same k, which keeps the aspect ratio; for 1200x1600, k is
        // 2 and the result is 600x800. A height of 800 or less returns the same instance.
        if (b.getHeight() > MAX_SELFIE_HEIGHT) {
			final float k = (float) b.getHeight()
					/ (float) MAX_SELFIE_HEIGHT;
			b = getResizedBitmap(b, b.getWidth() / k, b.getHeight() / k);
        }
        return b;
    }

    public static Bitmap resizeSelfieToPreview(final Bitmap selfieBitmap) {
        Bitmap b = selfieBitmap;
        // Same scaling with a 200 pixel limit: 300x600 gives k = 3 and a 100x200 preview.
        if (b.getHeight() > 200) {
			final float k = (float) b.getHeight() / (float) 200;
			b = getResizedBitmap(b, b.getWidth() / k, b.getHeight() / k);
        }
        return b;
    }

    public static Bitmap rotateBitmap(final Bitmap source, final float angle) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering is on; for angles that are not multiples of 90 the result is larger than the
        // source, so the rotated corners fit.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

	public static Bitmap readBitmap(final File f) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// decodeFile returns null when the file is missing or is not a decodable image.
		return BitmapFactory.decodeFile(f.getAbsolutePath(),
                options);
    }

    public static Bitmap fromArray(final byte[] contents) {
        return BitmapFactory.decodeByteArray(contents, 0,
				contents.length);
    }

    public static Bitmap readBitmap(final Uri uri, final Context context) {
		Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (final Exception e) {
            // on failure the result stays null
        }
		return bitmap;
    }

	public static Bitmap getResizedBitmap(final Bitmap bm, final float newWidth, final float newHeight) {
        final int width = bm.getWidth();
        final int height = bm.getHeight();
        // Each factor is the target size over the source size, so the float targets from the
        // resize methods are reached through the Matrix; filtering is off, so the scaled pixels
        // are not smoothed.
        final float scaleWidth = newWidth / width;
        final float scaleHeight = newHeight / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        final Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
    }
	
	
}
