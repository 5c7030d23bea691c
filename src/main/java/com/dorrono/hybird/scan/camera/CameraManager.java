/*
 * Wraps one android.hardware.Camera in a process-wide instance. init must run before get returns
 * anything, openDriver must come before startPreview, and frame and focus requests are ignored
 * unless the preview is running. Each request registers a one-shot callback that sends a single
 * message to the caller's handler and then forgets it, so callers must re-request to keep frames
 * or focus coming. It also maps the on-screen scan frame into preview pixels for decoding.
 */
package com.dorrono.hybird.scan.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的摄像头：打开、预览、对焦，并把一帧预览数据交给解码线程。
 * 唯一实例由 init 创建，get 取得。
 */
public final class CameraManager {

	/** 对焦完成后隔这么久再对焦一次 **/
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private int previewWidth;
	private int previewHeight;
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开摄像头并把预览画到 holder 上；竖屏时预览转 90 度。
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			if (isPortrait()) {
				camera.setDisplayOrientation(90);
			}
			// The current preview size is recorded once here and later sent with each frame as
			// arg1 and arg2.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			// Dropping the handlers means any callback that still arrives after stopping sends
			// nothing.
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * 下一帧预览到来时，以 message（arg1 宽，arg2 高，obj 数据）发给 handler，只发一帧。
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			camera.autoFocus(autoFocusCallback);
		}
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// The focus result is delivered 1.5 s after focusing ends; a handler that
				// re-requests on it gets a repeating focus cycle.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	/**
	 * 屏幕中央的正方形扫描框（屏幕坐标），边长为屏幕短边的 5/8。
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// On a 1080x1920 screen the side is 1080 * 5 / 8 = 675, left is 202 and top is 622;
			// the rect is computed once and then cached.
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 取一帧预览中扫描框内的亮度数据；竖屏时先把横向的预览帧转正。
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		if (isPortrait() && width > height) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixel (x, y) moves to row x, column height - 1 - y of the new image, a
					// 90-degree clockwise turn. Only width * height bytes are copied, which is the
					// luminance the source reads.
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Rect frame = getFramingRect();
		// Screen coordinates are scaled into frame pixels. With the 1080x1920 screen above and a
		// rotated 720x1280 frame, left = 202 * 720 / 1080 = 134, top = 414, right = 584 and bottom
		// = 864, a 450x450 crop.
		int left = frame.left * width / dm.widthPixels;
		int top = frame.top * height / dm.heightPixels;
		int right = Math.min(width, frame.right * width / dm.widthPixels);
		int bottom = Math.min(height, frame.bottom * height / dm.heightPixels);
		return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
	}

	private boolean isPortrait() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels > dm.widthPixels;
	}
}
