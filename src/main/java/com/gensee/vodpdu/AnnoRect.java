/*
 * Stores a start corner and an end corner and draws the outlined rectangle between them.
 * Subclasses reuse the corners and rect() for ovals, lines and text.
 */
package com.gensee.vodpdu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 矩形批注：起点 (left, top) 到终点 (right, bottom)
 */
public class AnnoRect extends AbsAnno {
	private float left;
	private float top;
	private float right;
	private float bottom;

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	/** 起点、终点围成的矩形（已排序） */
	protected RectF rect() {
		RectF r = new RectF(left, top, right, bottom);
		// sort swaps values so left <= right and top <= bottom: start (100,80) and end (20,10)
		// give (20,10,100,80), so a shape dragged in any direction renders the same.
		r.sort();
		return r;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		stroke(paint);
		canvas.drawRect(rect(), paint);
	}
}
