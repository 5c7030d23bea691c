/*
 * Runs on the main thread and drives a loop with the decode thread it owns. It asks the camera for
 * one frame addressed to DecodeHandler, and each reply either requests another frame or passes the
 * result to the activity and restarts. The state field gates repeated auto-focus and restarts, and
 * quitSynchronously ends the thread and drops pending replies.
 */
package com.dorrono.hybird.scan.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dorrono.hybird.R;
import com.dorrono.hybird.scan.CodeScanActivity;
import com.dorrono.hybird.scan.camera.CameraManager;

import java.util.Vector;

/**
 * 扫码界面主线程上的消息处理：开预览，把预览帧交给解码线程，解码成功后回调界面。
 */
public final class CodeScanActivityHandler extends Handler {

	private final CodeScanActivity activity;
	private final HandlerThread decodeThread;
	private final DecodeHandler decodeHandler;
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CodeScanActivityHandler(CodeScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(activity, decodeFormats, characterSet, decodeThread.getLooper());
		// Starting in SUCCESS lets the following restartPreviewAndDecode pass its state check and
		// request the first frame.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// 扫描中则继续对焦
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.restart_preview:
			restartPreviewAndDecode();
			break;
		case R.id.decode_succeeded:
			state = State.SUCCESS;
			Bitmap barcode = message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			// 结果不可用时界面留着，接着扫
			if (!activity.isFinishing()) {
				// Restarting goes through a message, so it runs after handleDecode returns and
				// only when the activity stayed open.
				sendEmptyMessage(R.id.restart_preview);
			}
			break;
		case R.id.decode_failed:
			// 没解出来，取下一帧再解
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			break;
		default:
			break;
		}
	}

	/**
	 * 停止预览并结束解码线程，返回时不再有解码消息。
	 */
	public void quitSynchronously() {
		// DONE is set first so that an auto_focus message handled later does not request another
		// focus.
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeHandler.sendEmptyMessage(R.id.quit);
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// 照常继续
		}
		// Replies the decode thread posted before the join are dropped, so none reaches the
		// activity after quitting.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.restart_preview);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
