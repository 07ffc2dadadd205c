package com.velrato.common.ui.pageindicator;

import android.support.v4.view.ViewPager;

/**
 * page通知内容改变接口定义
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * 触发页面对象内容变更
	 * @param view pager view
	 */
	void setViewPager(ViewPager view);


	/**
	 * 触发页面对象内容变更
	 * @param view pager view
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * 设置当前item
	 * @param item 当前item
	 */
	void setCurrentItem(int item);

	/**
	 * 设置页面通知监听器
	 * @param listener 页面通知监听器
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 通知数据改变
	 */
	void notifyDataSetChanged();
}
