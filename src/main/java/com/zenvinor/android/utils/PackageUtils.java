/*
 * Checks whether the app for a social network code is installed: it looks up the package name in a
 * static map, then scans the installed application list for an exact match.
 */
package com.zenvinor.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageUtils {

	/**
	 * Only FACEBOOK, INSTAGRAM, TWITTER and VK are mapped; any other code yields null, which
	 * equals no package name, so isAppInstalled returns false.
	 */
	private static Map<Integer, String> socialNetworkPackageMap = new HashMap<Integer, String>();
	
	static {
		socialNetworkPackageMap.put(SocialNetworkCode.FACEBOOK, "com.facebook.katana");
		socialNetworkPackageMap.put(SocialNetworkCode.INSTAGRAM, "com.instagram.android");
		socialNetworkPackageMap.put(SocialNetworkCode.TWITTER, "com.twitter.android");
		socialNetworkPackageMap.put(SocialNetworkCode.VK, "com.vkontakte.android");
	}
	
	public static boolean isAppInstalled(final Context context, final int socialNetworkCode) {
		return isPackageExisted(context, socialNetworkPackageMap.get(socialNetworkCode));
	}
	private static boolean isPackageExisted(final Context context, final String targetPackage) { 
	    final PackageManager pm = context.getPackageManager();
	    final List<ApplicationInfo> packages = pm.getInstalledApplications(0);

	    boolean isPackageExisted = false;
	    // A linear scan over every installed application that stops at the first equal name.
	    for (final ApplicationInfo packageInfo : packages) {
	        if (packageInfo.packageName.equals(targetPackage)) {
	        	isPackageExisted = true;
	        	break;
	        }
	    }
	    return isPackageExisted;
	}
	

}
