/*
 * Base for list adapters whose rows load pictures through the shared ImageLoader singleton;
 * passing the animate listener to a load fades the image in over 500 ms once it arrives.
 */
package com.zenvinor.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Base of the adapters whose rows show images from the image loader: each image fades in as it
 * is shown.
 */
public abstract class AnimateImagesAdapter extends BaseAdapter {

	protected final ImageLoader imageLoader = ImageLoader.getInstance();
	protected final SimpleImageLoadingListener animate = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			FadeInBitmapDisplayer.animate(view, 500);
		}
	};

	/** The subclass inflates its rows from the given layout itself. */
	public AnimateImagesAdapter(Context context, int layout) {
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, boxed as an Integer, so callers can't cast getItem's
		// result to a row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
