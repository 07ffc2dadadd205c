/*
 * Draws a straight stroke from (left, top) to (right, bottom) using the raw corners rather than
 * the sorted rect(), so the start and end points are kept as given.
 */
package com.gensee.vodpdu;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 直线批注，从起点到终点
 */
public class AnnoLineEx extends AnnoRect {
	private byte lineType;

	public void setLineType(byte lineType) {
		this.lineType = lineType;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		stroke(paint);
		canvas.drawLine(getLeft(), getTop(), getRight(), getBottom(), paint);
	}
}
