/*
 * Configures an Apache HTTP client for REST calls. The constructor routes traffic through a proxy
 * when a host is configured, and sets 60-second timeouts and an optional user agent. The overrides
 * turn off Expect: 100-continue, rewrap a NullPointerException from execute, and make close shut
 * the connection manager down only once.
 */
package com.baidu.wallet.core.restframework.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.core.restframework.http.RestHttpClient;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ProxyHttpClient extends RestHttpClient {
    private static final String TAG = ProxyHttpClient.class.getSimpleName();
    // Non-null until close() has shut down the connection manager.
    private RuntimeException closeTrace = new IllegalStateException("ProxyHttpClient created and never closed");
    private final boolean useProxy;
    private final String proxyHost;
    private final String proxyPort;

    public ProxyHttpClient(Context context, String userAgent) {
        this(context, userAgent, null);
    }

    /**
     * A null config is replaced by one built from the context, so the proxy fields are always read
     * from a config object.
     */
    public ProxyHttpClient(Context context, String userAgent, ProxyConfig proxyConfig) {
        if (proxyConfig == null) {
            proxyConfig = new ProxyConfig(context);
        }
        this.useProxy = proxyConfig.isUseProxy();
        this.proxyHost = proxyConfig.getProxyHost();
        this.proxyPort = proxyConfig.getProxyPort();
        // A null or empty host leaves requests going direct; otherwise the port string must parse
        // as an int, or Integer.valueOf throws NumberFormatException out of the constructor.
        if (this.proxyHost != null && this.proxyHost.length() > 0) {
            HttpHost proxy = new HttpHost(this.proxyHost, Integer.valueOf(this.proxyPort).intValue());
            getParams().setParameter("http.route.default-proxy", proxy);
        }
        // Both timeouts are in milliseconds, so 60000 means 60 seconds; the socket buffer is 8192
        // bytes.
        HttpConnectionParams.setConnectionTimeout(getParams(), 60000);
        HttpConnectionParams.setSoTimeout(getParams(), 60000);
        HttpConnectionParams.setSocketBufferSize(getParams(), 8192);
        if (!TextUtils.isEmpty(userAgent)) {
            HttpProtocolParams.setUserAgent(getParams(), userAgent);
        }
    }

    @Override // com.baidu.wallet.core.restframework.http.RestHttpClient
    public void close() {
        // The field acts as an open flag: the first call shuts the manager down and clears it, so
        // later calls do nothing.
        if (this.closeTrace != null) {
            getConnectionManager().shutdown();
            this.closeTrace = null;
        }
    }

    @Override // org.apache.http.impl.client.AbstractHttpClient
    protected HttpParams createHttpParams() {
        // With Expect: 100-continue off, request bodies are sent at once instead of waiting for an
        // interim server reply.
        HttpParams params = super.createHttpParams();
        HttpProtocolParams.setUseExpectContinue(params, false);
        return params;
    }

    @Override // com.baidu.wallet.core.restframework.http.RestHttpClient
    public HttpResponse executeRequest(HttpUriRequest request) throws ClientProtocolException, IOException {
        try {
            return execute(request);
        } catch (NullPointerException e) {
            throw new ClientProtocolException(e);
        }
    }
}
