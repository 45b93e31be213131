/*
 * Robolectric shadow that takes the place of MediaStore.Images.Media.getBitmap and forwards each
 * call through the reflector to the framework's own method. @Direct skips the shadows, so the call
 * doesn't loop back into this one.
 */
package com.zenvinor.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Host setting: Robolectric's own shadow answers MediaStore.Images.Media.getBitmap with a blank
 * bitmap; this one lets Android's real code read the photo (robolectric.properties names it).
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

	@Implementation
	protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
		return reflector(MediaReflector.class).getBitmap(resolver, uri);
	}

	@ForType(MediaStore.Images.Media.class)
	interface MediaReflector {
		@Static
		@Direct
		Bitmap getBitmap(ContentResolver resolver, Uri uri);
	}
}
