/*
 * Reads a barcode and returns its text to the caller through setResult under the key "result".
 * There are two routes. The live camera preview is decoded by CodeScanActivityHandler, which
 * delivers results to handleDecode. An image picked from the gallery is decoded by ScanTools on a
 * worker thread and posted to mHandler. Both routes end in onResultHandler, which finishes on
 * non-empty text and otherwise shows a failure toast. The camera is opened in onResume, directly
 * if the surface exists or later from surfaceCreated, and closed in onPause with the decode
 * handler; onDestroy shuts the inactivity timer and releases the beep player.
 */
package com.dorrono.hybird.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dorrono.hybird.BaseActivity;
import com.dorrono.hybird.R;
import com.dorrono.hybird.SCApplication;
import com.dorrono.hybird.scan.camera.CameraManager;
import com.dorrono.hybird.scan.decoding.CodeScanActivityHandler;
import com.dorrono.hybird.scan.decoding.InactivityTimer;
import com.dorrono.hybird.scan.util.FlashlightSurface;
import com.dorrono.hybird.scan.util.ScanTools;
import com.dorrono.hybird.scan.view.ViewfinderView;
import com.dorrono.hybird.util.Global;

import java.io.IOException;
import java.util.Vector;

/**
 * The activity is registered as the surface callback, so surfaceCreated and surfaceDestroyed keep
 * track of whether the preview surface exists.
 */
public class CodeScanActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnClickListener {

	//布局
	/** share **/
	private LinearLayout topLayout;
	private LinearLayout midLayout;
	/** top **/
	private View topView;
	private TextView tvTitle;
	private ImageButton ibLeft;
	private Button btnRight;
	/** mid **/
	private View midView;
	
	private ViewfinderView mViewfinderView;
	private SurfaceView mSurfaceView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera
	 * directly instead of waiting for the callback.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	
	/**
	 * Request code matched in onActivityResult for the gallery pick; the two message codes below
	 * tag the results sent to mHandler.
	 */
	private static final int REQUEST_CODE_PICK_SCAN_IMAGE = 17;
	
	private static final int SCAN_CODE_IMAGE_SUCCESS = 18;
	private static final int SCAN_CODE_IMAGE_FAILED = 19;
	
	private Intent innerIntent;
	
	private String scanImagePath;
	
	/**
	 * Exists only while the camera is open: it is created in initCamera and quit and cleared in
	 * onPause, so getHandler can return null.
	 */
	private CodeScanActivityHandler mCodeScanActivityHandler;
	
	private InactivityTimer mInactivityTimer;
	private MediaPlayer mMediaPlayer;
	private boolean playBeep;
	/**
	 * decodeFormats and characterSet are reset to null on each onResume and passed as they stand
	 * to the decode handler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private boolean vibrate = false;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Beep volume as a fraction of the stream volume, applied to both channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	
	//手电筒
	private FlashlightSurface mFlashlightSurface;
	private boolean isFlashlightOpen = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initConfig();
		initWidget();
	}
	
	/**
	 * 初始化配置信息
	 */
	private void initConfig(){
		// CameraManager must be initialised before CameraManager.get() is used in initCamera and
		// onPause, hence this call in onCreate.
		CameraManager.init(SCApplication.getContext());
		mInactivityTimer = new InactivityTimer(this);
		// The pick intent for images is built once and wrapped in a new chooser each time the
		// right button is tapped.
		innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		innerIntent.setType("image/*");
	}
	
	@SuppressLint("ResourceAsColor") 
	private void initWidget() {
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		topView = mInflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.scan_code);
		ibLeft = (ImageButton) topView.findViewById(R.id.ib_left);
		ibLeft.setImageResource(R.drawable.arrow_left_s);
		ibLeft.setOnClickListener(this);
		ibLeft.setVisibility(View.VISIBLE);
		btnRight = (Button) topView.findViewById(R.id.btn_right);
		btnRight.setText(R.string.local_scan);
		btnRight.setOnClickListener(this);
		btnRight.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_MP_WC);

		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		midLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		midView = mInflater.inflate(R.layout.fm_scan, null);
		mViewfinderView = (ViewfinderView) midView.findViewById(R.id.viewfinderview);
		mSurfaceView = (SurfaceView) midView.findViewById(R.id.surface_scan);
		midLayout.addView(midView, Global.LP_MP_MP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.btn_right:
			//相册扫描
			Intent wrapperIntent = Intent.createChooser(innerIntent, getResources().getString(R.string.pick_scan_code_image));
			startActivityForResult(wrapperIntent, REQUEST_CODE_PICK_SCAN_IMAGE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed pick returns here without any decoding.
		if (RESULT_OK != resultCode) {
			return;
		}
		
		switch (requestCode) {
		case REQUEST_CODE_PICK_SCAN_IMAGE:
			//选择扫描图片
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			// No cursor, or no data column, leaves no path, and the decode below reports the failure.
			scanImagePath = null;
			int dataIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (dataIndex >= 0 && cursor.moveToFirst()){
				/**
				 * 外存储
				 * */
				scanImagePath = cursor.getString(dataIndex);
			}
			if (cursor != null) {
				cursor.close();
			}
			 
			//显示菊花
			showProgressBar();
			 
			/**
			 * 开子线程解析二维码，并取回结果
			 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					// scanImagePath is null here when the cursor gave no path, and a null Result
					// then sends a message with no text.
					Result ret = ScanTools.scanningImage(scanImagePath);
					Message m = mHandler.obtainMessage();
					if (ret != null) {
						/**
						 * 解析到二维码
						 */
						m.what = SCAN_CODE_IMAGE_SUCCESS;
						m.obj = ret.getText();
						mHandler.sendMessage(m);
					} else {
						/**
						 * 没有解析到二维码
						 */
						m.what = SCAN_CODE_IMAGE_SUCCESS;
						mHandler.sendMessage(m);
					}
				}
			}).start();
			
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler  = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first hides the progress bar shown before the worker thread started.
			hideProgressBar();
			switch (msg.what) {
			case SCAN_CODE_IMAGE_SUCCESS:
				//解析成功
				onResultHandler((String)msg.obj);
				break;
			case SCAN_CODE_IMAGE_FAILED:
				//解析失败
				toastShow(R.string.scan_failed_tip);
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera only on the first creation since the last surfaceDestroyed.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
	
	/**
	 * 摄像头初始化
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver cannot be opened, the method returns without creating the decode handler,
		// so no preview frames are decoded and no error is shown.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is reused; after onPause clears it, the next call builds a new one.
		if (mCodeScanActivityHandler == null) {
			mCodeScanActivityHandler = new CodeScanActivityHandler(this, decodeFormats, characterSet);
		}
	}
	
	public ViewfinderView getViewfinderView() {
		return mViewfinderView;
	}

	public Handler getHandler() {
		return mCodeScanActivityHandler;
	}

	public void drawViewfinder() {
		mViewfinderView.drawViewfinder();
	}
	
	/**
	 * 铃声
	 */
	private void initBeepSound() {
		// A player is built only when beeping is allowed and none exists yet, so repeated onResume
		// calls keep one instance. On IOException the player is dropped, and
		// playBeepSoundAndVibrate then skips the sound.
		if (playBeep && mMediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mMediaPlayer.prepare();
			} catch (IOException e) {
				mMediaPlayer = null;
			}
		}
	}
	
    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mMediaPlayer.seekTo(0);
		}
	};
	
	/**
	 * 振动
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mMediaPlayer != null) {
			mMediaPlayer.start();
		}
		// Vibrates for VIBRATE_DURATION milliseconds, and only when vibrate is set.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	
	/**
	 * 解析结果信息
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Resets the inactivity timer and beeps or vibrates before the decoded text is handed to
		// onResultHandler.
		mInactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		/**
		 * 成功扫描到结果
		 */
		onResultHandler(resultString);
	}
	
	/**
	 * 结果返回
	 * @param resultString
	 */
	private void onResultHandler(String resultString){
		// Empty or null text keeps the activity open with a toast; otherwise the text goes back
		// under the key "result" and the activity finishes.
		if (TextUtils.isEmpty(resultString)) {
			//解析失败
			toastShow(R.string.scan_failed_tip);
		} else{
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is quit before the camera driver is closed, and it is cleared so
		// initCamera builds a fresh one on the next resume.
		if (mCodeScanActivityHandler != null) {
			mCodeScanActivityHandler.quitSynchronously();
			mCodeScanActivityHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder mSurfaceHolder = mSurfaceView.getHolder();
		if (hasSurface) {
			/**
			 * holder置为surface帧（第二次进入程序时，surface帧已准备就绪）
			 */
			initCamera(mSurfaceHolder);
		} else {
			/**
			 * holder设置监听
			 */
			mSurfaceHolder.addCallback(this);
			/**
			 * 增加surface帧类型（只有第一次进入程序时才需增加）
			 */
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// The beep is enabled again on each resume unless the ringer is in any mode other than
		// RINGER_MODE_NORMAL.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
	}
	
	@Override
	public void onDestroy() {
		// The inactivity timer is shut down and the beep player released before the activity is
		// destroyed.
		mInactivityTimer.shutdown();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}
}
