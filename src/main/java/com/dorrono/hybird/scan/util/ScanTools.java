/*
 * Decodes a barcode from an image file. A bounds-only pass reads the size, the bitmap is then
 * loaded scaled down, its pixels are copied out and the bitmap is recycled, and a
 * MultiFormatReader with TRY_HARDER reads the pixels.
 */
package com.dorrono.hybird.scan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * 解析图片文件中的二维码/条码
 */
public class ScanTools {

	/** 图片长边超过它时按倍数缩小再解析 **/
	private static final int MAX_SIDE = 1024;

	/**
	 * 解析 path 处的图片，没有码或读不了图片时返回 null
	 */
	public static Result scanningImage(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A 4000x3000 image gives 4000 / 1024 = 3. Anything under 2048 gives 1, and a failed
		// bounds read (size -1) also ends at 1 through Math.max.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();

		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (ReaderException e) {
			return null;
		}
	}
}
