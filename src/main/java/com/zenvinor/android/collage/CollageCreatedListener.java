package com.zenvinor.android.collage;

import java.io.File;

/**
 * Callback given the collage file, called from CollageCreator's worker thread.
 */
public interface CollageCreatedListener {

	void onCreate(File f);

}
