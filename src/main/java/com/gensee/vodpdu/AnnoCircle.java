/*
 * Draws an outlined ellipse inside the sorted start-end rectangle it inherits from AnnoRect.
 */
package com.gensee.vodpdu;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 圆（椭圆）批注，画在起点、终点围成的矩形内
 */
public class AnnoCircle extends AnnoRect {

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		stroke(paint);
		canvas.drawOval(rect(), paint);
	}
}
