/*
 * Draws text in the annotation color at the sorted rectangle's top-left; size 16 is used when no
 * font size is set.
 */
package com.gensee.vodpdu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 文字批注，从起点 (left, top) 开始写
 */
public class AnnoText extends AnnoRect {
	private short fontsize;
	private String text;

	public void setFontsize(short fontsize) {
		this.fontsize = fontsize;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		if (null == text) {
			return;
		}
		float size = fontsize > 0 ? fontsize : 16;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getColor());
		paint.setTextSize(size);
		RectF r = rect();
		// drawText takes y as the baseline, so adding size puts the glyph tops near r.top, e.g.
		// top 50 and size 20 give baseline 70.
		canvas.drawText(text, r.left, r.top + size, paint);
	}
}
