/*
 * Keeps a camera open only while this view's surface exists, so that its torch can be switched.
 * surfaceCreated opens the default camera and attaches it to the holder, falling back to the
 * highest camera id. surfaceChanged then sets JPEG output and a 320 by 480 size, caches those
 * parameters and starts the preview, and surfaceDestroyed stops and releases the camera.
 * setFlashlightSwitch does nothing unless a camera is open, and otherwise edits the same cached
 * parameters.
 */
package com.dorrono.hybird.scan.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorrono.hybird.util.ILog;

public class FlashlightSurface extends SurfaceView implements
		SurfaceHolder.Callback {
	private Camera mCameraDevice;
	private SurfaceHolder mHolder;
	private Camera.Parameters mParameters;

	public FlashlightSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		ILog.w("FlashlightSurface Construct called");
		
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		// Older Android versions need this buffer type for a camera preview surface; newer ones
		// ignore it.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		ILog.w("FlashlightSurface surfaceChanged called");
		// no camera could be opened in surfaceCreated
		if (mCameraDevice == null) {
			return;
		}
		// The parameters kept here are the ones setFlashlightSwitch later edits, so torch changes
		// carry these sizes along.
		mParameters = mCameraDevice.getParameters();
		if (mParameters != null) {
			mParameters.setPictureFormat(ImageFormat.JPEG);
		}
		mParameters.setPreviewSize(320, 480);
		mParameters.setPictureSize(320, 480);
		try {
			mCameraDevice.setParameters(mParameters);
		} catch (RuntimeException e) {
			// The camera lists no 320 by 480 size: it keeps its own sizes.
			e.printStackTrace();
			// Reloading keeps the cached copy equal to what the camera actually holds.
			mParameters = mCameraDevice.getParameters();
		}
		mCameraDevice.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ILog.w("FlashlightSurface surfaceCreated called");
		try {
			//open backcamera
			mCameraDevice = Camera.open();
			mCameraDevice.setPreviewDisplay(mHolder);
		} catch (Exception e) {
			e.printStackTrace();
			// A back camera that opened but could not attach is released before the fallback.
			if (mCameraDevice != null) {
				mCameraDevice.release();
				mCameraDevice = null;
			}
			//open frontcamera
			try {
				// With two cameras this opens id 1 and with one it retries id 0. With none the id
				// is -1, so open throws and the camera stays null.
				mCameraDevice = Camera.open(Camera.getNumberOfCameras() - 1);
				mCameraDevice.setPreviewDisplay(mHolder);
			} catch (Exception ee) {
				ee.printStackTrace();
				if (mCameraDevice != null) {
					mCameraDevice.release();
				}
				mCameraDevice = null;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ILog.w("FlashlightSurface surfaceDestroyed called");
		if (mCameraDevice != null) {
			mCameraDevice.stopPreview();
			mCameraDevice.release();
			mCameraDevice = null;
		}
	}

	public void setFlashlightSwitch(boolean flag) {
		if (this.mCameraDevice != null) {
			// This is null when surfaceChanged has not yet run for this camera.
			if (mParameters == null) {
				mParameters = mCameraDevice.getParameters();
			}
			if (flag) {
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			mCameraDevice.setParameters(mParameters);
		}
	}

}
