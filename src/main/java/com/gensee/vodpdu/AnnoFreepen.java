/*
 * Draws a stroked polyline through the points in list order, using the annotation's color and line
 * width; a null or empty list draws nothing.
 */
package com.gensee.vodpdu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

/**
 * 自由笔批注：依次连接各点
 */
public class AnnoFreepen extends AbsAnno {
	private List<Point> points;

	public void setPoints(List<Point> points) {
		this.points = points;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		if (null == points || points.isEmpty()) {
			return;
		}
		Path path = new Path();
		// The loop starts again at the first point, so its first lineTo is zero-length, and a
		// one-point list gives a path with no visible segment.
		path.moveTo(points.get(0).x, points.get(0).y);
		for (Point p : points) {
			path.lineTo(p.x, p.y);
		}
		stroke(paint);
		canvas.drawPath(path, paint);
	}

	public static class Point {
		public final float x;
		public final float y;

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
}
