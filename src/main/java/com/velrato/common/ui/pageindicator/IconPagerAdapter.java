package com.velrato.common.ui.pageindicator;

/**
 * 图标通知页pager适配器
 */
public interface IconPagerAdapter {
	/**
	 * 获取指定icon资源Id
	 * @param index 索引
	 */
	int getIconResId(int index);

	/**
	 * 获取页面数目
	 * @return 页面数量
	 */
	int getCount();
}
