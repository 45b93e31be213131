/*
 * Stand-in for the Yandex AppMetrica analytics service, which is not served here: it only logs
 * what the app reports.
 */
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;

public final class YandexMetrica {

	private static final String TAG = "YandexMetrica";

	/**
	 * The apiKey is ignored here, while AppMetrica uses it to tie reports to the app.
	 */
	public static void initialize(Context context, String apiKey) {
		Log.i(TAG, "initialize");
	}

	public static void reportEvent(String eventName) {
		Log.i(TAG, eventName);
	}
}
