/*
 * Holds only a removal id and draws nothing, so it can sit in an annotation list without changing
 * what is rendered.
 */
package com.gensee.vodpdu;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 清除批注：removedId 为要清除的批注 id，0 为清除全部；本身不画任何东西
 */
public class AnnoCleaner extends AbsAnno {
	private long removedId;

	public long getRemovedId() {
		return removedId;
	}

	public void setRemovedId(long removedId) {
		this.removedId = removedId;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
	}
}
