/*
 * Tests RequestManager's GET caching, its retry on failure and its form POST, against the local
 * backend and a throwaway HttpServer. run wraps a request in a callback that prefixes ok:, fail:
 * or local: and waits up to 10 s; get builds a cached GET of one message file. The tests show that
 * a changed saved copy comes back on a revalidated GET and also with no network, that a 410 is
 * requested twice before failing, and that POST failures carry the status code.
 */
package com.velrato.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.app.AppHost;
import com.velrato.sku.kj.model.URLContainer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

	private static final String MSG_URL = "http://127.0.0.1:17097/msg/3f1c9a0e5b7d42e8a6c1d09b7e2f4a11.json";

	@Before
	public void setUp() {
		AppHost.backend();
	}

	/** Runs the request; "ok:", "local:" or "fail:" followed by the data or the reason. */
	private static String run(boolean post, HttpIntent intent) {
		final String[] got = new String[1];
		IRequest.IRequestCallBack callBack = new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				got[0] = "ok:" + request.getDataString();
			}

			@Override
			public void onFailed(String failReason) {
				got[0] = "fail:" + failReason;
			}

			@Override
			public void onLocalLoad(RequestManager request) {
				got[0] = "local:" + request.getDataString();
			}
		};
		if (post) {
			new RequestManager().requestByPost(intent, callBack);
		} else {
			new RequestManager().request(intent, callBack);
		}
		// Fails the test when no callback fires within 10 s.
		assertTrue(AppHost.runUntil(() -> got[0] != null, 10000));
		return got[0];
	}

	private static String get() {
		HttpIntent i = new HttpIntent(MSG_URL);
		i.putExtra("method", "GET");
		// With is_cache_data set, the GET uses the local cache that the first test fills and then
		// reads.
		i.putExtra("is_cache_data", true);
		return run(false, i);
	}

	@Test
	public void getKeepsTheETagCacheAndUsesItWithoutNetwork() {
		assertTrue(get().startsWith("ok:{\"result\":[{\"sender\":\"李老师\",\"gensee_time\":3,"));
		// only a 304 can hand back this changed cached copy
		String cached = "{\"result\":[{\"sender\":\"缓存\"}]}";
		// Saves a changed body under the same preference value already stored for MSG_URL.
		NetworkUtils.saveUrlCacheToLocal(MSG_URL, CommUtils.getPreference(MSG_URL), cached);
		assertEquals("ok:" + cached, get());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the request answers through onLocalLoad with the saved copy.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("local:" + cached, get());
	}

	@Test
	public void getOfAGoneResourceTriesOnceMoreThenFails() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		// Port 0 picks a free port. Each request is counted and answered with 410 and no body.
		HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gone.createContext("/", ex -> {
			requests.incrementAndGet();
			ex.sendResponseHeaders(410, -1);
			ex.close();
		});
		gone.start();
		try {
			HttpIntent i = new HttpIntent("http://127.0.0.1:" + gone.getAddress().getPort() + "/old.json");
			i.putExtra("method", "GET");
			assertEquals("fail:错误410，请稍后再试。", run(false, i));
			// Two requests, the first and one retry, are made before onFailed reports a message
			// containing 410.
			assertEquals(2, requests.get());
		} finally {
			gone.stop(0);
		}
	}

	@Test
	public void postSendsTheFormAndReportsTheStatusCode() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("skuId", "12"));
		String path = "/appsCluster/mobileProduct/classVideoList.action";
		// A known action path with skuId 12 answers code 0 and the course data.
		assertTrue(run(true, new HttpIntent(URLContainer.getRequestUrl(path), params))
				.startsWith("ok:{\"code\":0,\"mobileSkuDTO\":{\"skuName\":\"会计从业资格全科精讲\","));
		// An unknown action answers 404, and the failure text ends with that status code.
		assertEquals("fail:联网错误，请稍后再试。404",
				run(true, new HttpIntent(URLContainer.getRequestUrl("/appsCluster/none/none.action"), params)));
	}
}
