/*
 * Draws the current page bitmap scaled to fit and centered in the view, then the page's visible
 * annotations in the same page coordinate space. Holder calls from any thread only swap the page
 * reference and request a redraw with postInvalidate. onDraw reads that reference once into a
 * local.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.vodpdu.AbsAnno;
import com.gensee.vodpdu.PduPage;

import java.util.List;

/**
 * 文档视图：按比例居中画出当前页的图片和该页当前的批注。
 */
public class DocView extends View implements IDocHolder {
	private volatile PduPage page;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DocView(Context context) {
		super(context);
	}

	public DocView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isShowPage(PduPage p) {
		return null != p && p == page;
	}

	@Override
	public void onPage(PduPage p) {
		page = p;
		postInvalidate();
	}

	@Override
	public void onUpdate(boolean update) {
		postInvalidate();
	}

	@Override
	public void reset() {
		page = null;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A single read means a concurrent onPage or reset cannot change the page partway through
		// the draw.
		PduPage p = page;
		Bitmap bitmap = null == p ? null : p.getBitmap();
		if (null == bitmap) {
			return;
		}
		// 批注坐标以页面宽高为准，未给出时用图片大小
		float w = p.getImgWidth() > 0 ? p.getImgWidth() : bitmap.getWidth();
		float h = p.getImgHeight() > 0 ? p.getImgHeight() : bitmap.getHeight();
		// E.g. a 1080x1920 view and an 800x600 page give scale min(1.35, 3.2) = 1.35, drawing
		// 1080x810 with a vertical offset of (1920 - 810) / 2 = 555.
		float scale = Math.min(getWidth() / w, getHeight() / h);
		canvas.save();
		canvas.translate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
		canvas.scale(scale, scale);
		// Drawing into a page-sized rect stretches the bitmap to imgWidth x imgHeight, so
		// annotations line up even when the bitmap's pixel size differs.
		canvas.drawBitmap(bitmap, null, new RectF(0, 0, w, h), null);
		List<AbsAnno> annos = p.getShowAnnos();
		if (null != annos) {
			for (AbsAnno anno : annos) {
				anno.onDraw(canvas, paint);
			}
		}
		canvas.restore();
	}
}
