/*
 * Base for page annotations. It holds the shared id, type, timestamp, color and line width, sets
 * up the stroke paint, and defines identity by id alone. As a result, hash-based collections treat
 * two annotations of the same class and id as one.
 */
package com.gensee.vodpdu;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 批注基类。type：1/9 指示点，2 自由笔，3 清除，4 文字，5 圆，6 矩形，7/8 直线；
 * id 相同的批注视为同一个（后来的替换先前的）。坐标为页面图片坐标。
 */
public abstract class AbsAnno {
	private int type;
	private long id;
	private long timestamp;
	private int color;
	private short linesize;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLinesize(short linesize) {
		this.linesize = linesize;
	}

	/** 按页面坐标画出批注 */
	public abstract void onDraw(Canvas canvas, Paint paint);

	/** 线条画笔：批注颜色、线宽 */
	protected void stroke(Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		// A zero or negative line size falls back to 1 so the outline still shows.
		paint.setStrokeWidth(linesize > 0 ? linesize : 1);
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id the same way Long.hashCode does, which keeps it consistent with
		// equals comparing only id.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Requires the exact same class, so an AnnoRect and an AnnoCircle with the same id are not
		// equal.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return id == ((AbsAnno) obj).id;
	}
}
