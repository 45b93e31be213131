/*
 * Polls a Callable, sleeping 50 ms and running pending main-looper tasks between tries, so that
 * results other threads post back to the UI thread get delivered. Tests wrap boolean checks as
 * true-or-null to fit it.
 */
package com.zenvinor.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for what the app does on its own threads, idling the main looper meanwhile. */
public final class Await {

	/** The first answer that is not null, asked every 50 ms for 30 s at most; else null. */
	public static <T> T until(Callable<T> what) throws Exception {
		T value = what.call();
		for (long end = System.currentTimeMillis() + 30000; value == null && System.currentTimeMillis() < end; value = what.call()) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return value;
	}
}
