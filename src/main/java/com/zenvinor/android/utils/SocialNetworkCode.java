/*
 * Integer constants for social networks, with a display-name lookup and a fixed list of codes.
 */
package com.zenvinor.android.utils;

import java.util.ArrayList;
import java.util.List;

public class SocialNetworkCode {
	
	public static final int INSTAGRAM = 0;
	public static final int FACEBOOK = 1;
	public static final int TWITTER = 2;
	public static final int VK = 3;
	public static final int OTHER = 10;
	
	private static final List<Integer> codes = new ArrayList<Integer>(5);
	
	static {
		codes.add(FACEBOOK);
		codes.add(TWITTER);
		codes.add(INSTAGRAM);
	}
	
	public static List<Integer> getAllCodes() {
		return codes;
	}
	
	public static String getNameByCode(final int code) {
		if (code == FACEBOOK) {
			return "Facebook";
		} else if (code == INSTAGRAM) {
			return "Instagram";
		} else if (code == TWITTER) {
			return "Twitter";
		} else if (code == VK) {
			return "Vkontakte";
		} else return "";
	}
}
