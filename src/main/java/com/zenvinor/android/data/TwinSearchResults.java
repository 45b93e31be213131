/*
 * Serializable, so BaseActivity can put the whole answer into one Intent extra for
 * TwinResultActivity; setList lets the twins list be replaced after parsing.
 */
package com.zenvinor.android.data;

import java.io.Serializable;
import java.util.List;

/**
 * The search server's answer: code 0 with the twins found (maybe none), code 1 when the photo shows
 * no face. faceX is the face's centre x in the photo as it was posted.
 */
public class TwinSearchResults implements Serializable {
	private int code;
	private int faceX;
	private List<Media> list;

	public int getCode() {
		return code;
	}

	public int getFaceX() {
		return faceX;
	}

	public List<Media> getList() {
		return list;
	}

	public void setList(List<Media> list) {
		this.list = list;
	}
}
