/*
 * The twin's account as parsed from JSON: a name and a profile picture URL.
 */
package com.zenvinor.android.data;

import java.io.Serializable;

public class User implements Serializable {
	private String username;
	private String profile_picture;

	public String getUsername() {
		return username;
	}

	public String getProfile_picture() {
		return profile_picture;
	}
}
