/*
 * Checks the proxy-aware HTTP client against the local backend on port 17097. A direct GET returns
 * 200, a second close does not throw, and a request after close raises IllegalStateException. With
 * the http.proxyHost and http.proxyPort system properties pointing at that backend, a request to a
 * .invalid host still gets 200, because it can only travel through the proxy.
 */
package com.baidu.wallet.core.restframework.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.velrato.sku.kj.app.AppHost;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyHttpClientTest {
	static final String PATH = "/live/5f2d8c1a7e9b4c03a6d1e8f0b2c47d55/1_1.png";

	@Test
	public void executesDirectlyAndThroughTheSystemProxyAndClosesOnce() throws Exception {
		// Starts the backend on first use, or returns the one already running in this JVM.
		AppHost.backend();
		Context app = RuntimeEnvironment.getApplication();
		ProxyHttpClient direct = new ProxyHttpClient(app, "kj-test");
		assertEquals(200, direct.executeRequest(new HttpGet("http://127.0.0.1:17097" + PATH)).getStatusLine().getStatusCode());
		direct.close();
		// A repeated close must return normally for the test to go on.
		direct.close();
		try {
			direct.executeRequest(new HttpGet("http://127.0.0.1:17097" + PATH));
			fail("executed after close");
		} catch (IllegalStateException expected) {
		}

		// the stand-in as the system proxy: a host that resolves nowhere is reached only through it
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "17097");
		try {
			ProxyHttpClient proxied = new ProxyHttpClient(app, null);
			assertEquals(200, proxied.executeRequest(new HttpGet("http://lessons.invalid" + PATH)).getStatusLine().getStatusCode());
			proxied.close();
		} finally {
			// Cleared in finally, so that later tests in this JVM do not send requests through the
			// proxy even when an assertion fails.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
