/*
 * Gson fills it from JSON like {x:50,y:0,width:100,height:100}; only x and width have getters.
 */
package com.zenvinor.android.data;

import java.io.Serializable;

/**
 * A face box in the pixels of the photo it was found on.
 */
public class Rect implements Serializable {
	private int x;
	private int y;
	private int width;
	private int height;

	public int getX() {
		return x;
	}

	public int getWidth() {
		return width;
	}
}
