/*
 * Lazily creates one shared single-thread executor; the method is synchronized, so concurrent
 * first calls still create only one.
 */
package com.gensee.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadFactory {
	private static ExecutorService looperExecutor;

	/**
	 * 单线程执行器，提交的任务按顺序执行
	 */
	public static synchronized Executor getLooperExecuters() {
		if (looperExecutor == null) {
			looperExecutor = Executors.newSingleThreadExecutor();
		}
		return looperExecutor;
	}
}
