/*
 * Camera ids are scanned from 0 with one reused CameraInfo, so on a device with two front cameras
 * the lower id wins.
 */
package com.zenvinor.android.utils;

import android.hardware.Camera;

public class CameraUtils {

	/**
	 * Opens the first front-facing camera; null when there is none.
	 */
	public static Camera openFrontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return Camera.open(i);
			}
		}
		return null;
	}
}
