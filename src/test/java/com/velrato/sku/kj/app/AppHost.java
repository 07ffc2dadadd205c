package com.velrato.sku.kj.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.speedtong.sdk.ECDevice;
import com.velrato.common.manager.ICallBack;
import com.velrato.sku.kj.app.ui.activity.MainActivity;
import com.velrato.sku.kj.app.ui.activity.WelcomeActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The host's part for tests and the start: the backend stand-in in this JVM, and a main looper that runs while the
 * app's background work (real threads, real sockets) goes on.
 */
public class AppHost {

	private static BackendServer backend;

	public static BackendServer backend() {
		// the port may still be held by another JVM's stand-in for a while: wait for it
		for (int i = 0; backend == null; i++) {
			try {
				backend = BackendServer.start(BackendServer.PORT);
			} catch (UncheckedIOException e) {
				if (i == 600) {
					throw e;
				}
				sleep(200);
			}
		}
		return backend;
	}

	/** Runs the main looper, 50 ms of clock at a time, until the condition holds; false after timeoutMs. */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// idleFor moves the looper's clock 50 ms and runs what is due; the 20 ms real sleep
			// lets background threads progress. The timeout is wall-clock time, not looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return false;
	}

	/** Starts the app at its launcher and returns the main screen the welcome screen opens. */
	public static MainActivity startMain() {
		backend();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// The lambda stores the started intent as it checks for it.
		if (!runUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 15000)) {
			throw new AssertionError("the welcome screen did not open the main screen");
		}
		// The main screen is built from the intent the welcome screen started, so its extras are
		// kept.
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** A GET, or a form POST when form is given, to the backend stand-in; the reply text. */
	public static String http(String path, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT + path).openConnection();
			// Without a form the request stays a GET. setDoOutput turns it into a POST.
			if (form != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The first value a manager hands its callback, or "failed: " + the failure text. */
	public static Object result(Consumer<ICallBack> request) {
		final Object[] got = new Object[1];
		request.accept(new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				// Only msg[0] is read, so a callback must pass at least one value.
				got[0] = msg[0];
			}

			@Override
			public void onFailed(Object... msg) {
				got[0] = "failed: " + msg[0];
			}
		});
		if (!runUntil(() -> got[0] != null, 10000)) {
			throw new AssertionError("no answer");
		}
		return got[0];
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** Static app state survives between tests in one sandbox: start each test logged out. */
	public static void resetState() {
		ECDevice.unInitial();
		DataCenter.isLogined = false;
		DataCenter.isFirstLoginRL = true;
		DataCenter.isFirstLoginRLSendSuccess = false;
		DataCenter.chatCount = 1;
		DataCenter.skuInfoVo = null;
	}
}
