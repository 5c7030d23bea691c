/*
 * Handles messages on the decode thread's looper. A decode message carries one preview frame
 * (data, width, height). The frame is cropped to the scan frame through CameraManager, read with a
 * MultiFormatReader set up once in the constructor, and answered with a success or failure message
 * to the activity's handler. A quit message stops the looper, which ends the thread so the main
 * thread's join returns.
 */
package com.dorrono.hybird.scan.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.dorrono.hybird.R;
import com.dorrono.hybird.scan.CodeScanActivity;
import com.dorrono.hybird.scan.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 解码线程上的消息处理：解一帧预览数据，把结果发回界面的 handler。
 */
final class DecodeHandler extends Handler {

	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CodeScanActivity activity;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	/**
	 * decodeFormats 为空时解所有格式。
	 */
	DecodeHandler(final CodeScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet, Looper looper) {
		super(looper);
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// Leaving POSSIBLE_FORMATS out when the list is null or empty lets the reader try its
		// default formats.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// 找到的定位点画在取景框上
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				// This callback runs on the decode thread, and addPossibleResultPoint is
				// synchronized for that.
				activity.getViewfinderView().addPossibleResultPoint(point);
			}
		});
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 这一帧没有码
		} finally {
			// Reset runs whether or not a code was found, clearing the reader's state before the
			// next frame.
			multiFormatReader.reset();
		}
		Handler handler = activity.getHandler();
		if (handler == null) {
			// With no handler, this frame's result is dropped and no further frame is requested
			// from here.
			return;
		}
		if (rawResult != null) {
			Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// A thumbnail of the cropped region goes into the bundle under BARCODE_BITMAP for the
			// main-thread handler to read.
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}
}
