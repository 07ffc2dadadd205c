/*
 * Draws a filled dot of radius 6 at (x, y) in page coordinates, ignoring the inherited color and
 * line width.
 */
package com.gensee.vodpdu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 指示点批注：在 (x, y) 画一个红点，同一时间只显示最新的一个
 */
public class AnnoPointerEx extends AbsAnno {
	private static final float RADIUS = 6;
	private float x;
	private float y;
	private short pointerType;

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setPointerType(short pointerType) {
		this.pointerType = pointerType;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		// FILL and fixed red replace whatever the shared paint held from the previously drawn
		// annotation.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y, RADIUS, paint);
	}
}
