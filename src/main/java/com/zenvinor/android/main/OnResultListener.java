/*
 * Callback through which a twin search returns its results, which may be null.
 */
package com.zenvinor.android.main;

import com.zenvinor.android.data.TwinSearchResults;

public interface OnResultListener {
	public void onResults(TwinSearchResults twinSearchResults);
}
