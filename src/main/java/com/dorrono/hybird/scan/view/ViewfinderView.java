/*
 * Draws over the preview using CameraManager's framing rect in its own coordinates, so
 * CameraManager must be initialised before the first draw. Each draw darkens the four bands around
 * the rect, moves the scan line, and paints and discards result points collected from the decode
 * thread. It then schedules a redraw of just the frame area 20 ms later, which keeps the animation
 * running.
 */
package com.dorrono.hybird.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dorrono.hybird.R;
import com.dorrono.hybird.scan.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在摄像头预览上的取景框：框外遮罩，框内上下移动的扫描线和解码时找到的定位点。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private static final int LINE_HEIGHT = 6;
	private static final int LINE_STEP = 5;
	private static final int POINT_RADIUS = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int pointColor;
	private final Drawable scanLine;
	private int lineTop;
	/** 解码线程写入，绘制时取走 **/
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.scan_viewfinder_mask);
		pointColor = getResources().getColor(R.color.scan_possible_result_points);
		scanLine = getResources().getDrawable(R.drawable.scan_line);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		lineTop += LINE_STEP;
		// With a frame from 622 to 1297, the line steps 5 pixels at a time and returns to 622 once
		// lineTop + 6 passes 1297; the first draw jumps from 0 to the top.
		if (lineTop < frame.top || lineTop + LINE_HEIGHT > frame.bottom) {
			lineTop = frame.top;
		}
		scanLine.setBounds(frame.left, lineTop, frame.right, lineTop + LINE_HEIGHT);
		scanLine.draw(canvas);

		List<ResultPoint> points;
		// The list is swapped under the lock so the decode thread can keep adding while these
		// points are drawn, and each point is drawn only once.
		synchronized (this) {
			points = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		paint.setColor(pointColor);
		for (ResultPoint point : points) {
			canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_RADIUS, paint);
		}

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		invalidate();
	}

	public synchronized void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
