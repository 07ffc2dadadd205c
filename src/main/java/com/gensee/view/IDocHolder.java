package com.gensee.view;

import com.gensee.vodpdu.PduPage;

/**
 * 显示文档页面的视图；可在任意线程调用。
 */
public interface IDocHolder {

	/** 是否正在显示该页 */
	boolean isShowPage(PduPage page);

	/** 切换到该页 */
	void onPage(PduPage page);

	/** 页面图片或批注有变化，需重画 */
	void onUpdate(boolean update);

	/** 清空显示 */
	void reset();
}
