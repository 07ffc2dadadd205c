/*
 * Lists four viewer feedback kinds, each with the integer code sent in a request.
 */
package com.gensee.api;

/**
 * 评价信息
 * 
 */
public enum FeedBack {
	/**
	 * 鼓掌
	 */
	HANDCLAP(0),
	/**
	 * 抗议
	 */
	AGAINST(1),
	/**
	 * 太快
	 */
	FASTEST(2),
	/**
	 * 太慢
	 */
	SLOWLY(3);

	private int value;

	private FeedBack(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
