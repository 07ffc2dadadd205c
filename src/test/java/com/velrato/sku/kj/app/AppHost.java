package com.velrato.sku.kj.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: the backend stand-in in this JVM, and a main looper that runs while the
 * app's background work (real threads, real sockets) goes on.
 */
public class AppHost {

	private static BackendServer backend;

	public static BackendServer backend() {
		if (backend == null) {
			backend = BackendServer.start(BackendServer.PORT);
		}
		return backend;
	}

	/** Runs the main looper, 50 ms of clock at a time, until the condition holds; false after timeoutMs. */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Static app state survives between tests in one sandbox: start each test logged out. */
	public static void resetState() {
		DataCenter.isLogined = false;
		DataCenter.isFirstLoginRL = true;
		DataCenter.isFirstLoginRLSendSuccess = false;
		DataCenter.chatCount = 1;
		DataCenter.skuInfoVo = null;
	}
}
