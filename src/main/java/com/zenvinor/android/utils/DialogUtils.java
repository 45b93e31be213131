/*
 * Builds and shows a two-button alert on the given activity's window, so it needs a running
 * activity and the UI thread. The link is built from getPackageName, so it follows whatever
 * package the app runs as; the negative button passes null and only dismisses.
 */
package com.zenvinor.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenvinor.R;

public class DialogUtils {

	/**
	 * Tells that the free searches are used up; "buy" opens the app's store page.
	 */
	public static void showPremiumDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.you_have_exceeded_free_version_limits)
				.setMessage(R.string.buy_premium_version)
				.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}
}
