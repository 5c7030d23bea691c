package com.dorrono.hybird;

import static com.dorrono.hybird.Looping.await;
import static com.dorrono.hybird.Looping.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.dorrono.hybird.fragment.TabIndexFragment;
import com.dorrono.hybird.scan.CodeScanActivity;
import com.dorrono.hybird.scan.camera.CameraManager;
import com.dorrono.hybird.util.URLConst;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Code scan: a camera frame or a picked image goes back as "result"; the index tab opens its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeScanTest {

	/** The gallery's part: content://scan.gallery/<file path> resolves to that path. */
	public static class Gallery extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			if (uri.getPath().equals("/none")) {
				return null; // a provider with no cursor to give
			}
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { uri.getPath() });
			return c;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void beepPlays() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	private static BitMatrix qr(String text, int size) throws Exception {
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
	}

	@Test
	public void previewFrameWithQrCodeReturnsItsText() throws Exception {
		ActivityController<CodeScanActivity> c = Robolectric.buildActivity(CodeScanActivity.class).setup();
		CodeScanActivity a = c.get();
		SurfaceView surface = a.findViewById(R.id.surface_scan);
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		// An NV21 640x480 frame: white, with the code in the middle.
		int w = 640, h = 480;
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, 0, w * h, (byte) 255);
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		BitMatrix m = qr("frame-42", 200);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				if (m.get(x, y)) {
					frame[(140 + y) * w + 220 + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(await(a::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("frame-42", shadowOf(a).getResultIntent().getStringExtra("result"));
		c.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	private static File png(File dir, String name, BitMatrix m) throws Exception {
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		for (int y = 0; m != null && y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (m.get(x, y)) {
					b.setPixel(x, y, Color.BLACK);
				}
			}
		}
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static void pick(CodeScanActivity a, File f) {
		a.findViewById(R.id.btn_right).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://scan.gallery" + f.getPath())));
	}

	@Test
	public void pickedImageWithoutCodeToastsAndOneWithCodeReturnsIt() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "scan.gallery");
		ActivityController<CodeScanActivity> c = Robolectric.buildActivity(CodeScanActivity.class).setup();
		CodeScanActivity a = c.get();
		String failed = a.getString(R.string.scan_failed_tip);

		pick(a, png(a.getCacheDir(), "plain.png", null));
		assertTrue(await(() -> failed.equals(toast())));
		pick(a, new File("/none"));
		assertTrue(await(() -> ShadowToast.shownToastCount() == 2));
		assertFalse(a.isFinishing());

		pick(a, png(a.getCacheDir(), "code.png", qr("picked-77", 300)));
		assertTrue(await(a::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("picked-77", shadowOf(a).getResultIntent().getStringExtra("result"));
		c.pause();
	}

	@Test
	public void indexTabOpensScanRecommendPageOfTheResult() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TabIndexFragment index = (TabIndexFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_middle);
		// The browser's part: the site root finished loading, logged out, so the left button scans.
		index.onPageEndLoading(URLConst.TAB_INDEX_URL);
		index.getView().findViewById(R.id.ib_left).performClick();
		Intent scan = shadowOf(home).getNextStartedActivity();
		assertEquals(CodeScanActivity.class.getName(), scan.getComponent().getClassName());

		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://x/y/ABC"));
		shadowOf(Looper.getMainLooper()).idle();
		Fragment account = home.getSupportFragmentManager().findFragmentById(R.id.home_middle);
		WebView web = account.getView().findViewById(R.id.webview);
		assertEquals(URLConst.URL_SCANCODE + "qr_code/ABC/", shadowOf(web).getLastLoadedUrl());
	}
}
