package com.baidu.wallet.core.restframework.proxy;

import android.content.Context;
import android.text.TextUtils;

/**
 * The system HTTP proxy: Android keeps the current proxy in the http.proxyHost / http.proxyPort
 * system properties; the port defaults to 80 when only a host is set.
 */
public class ProxyConfig {
    private final String proxyHost;
    private final String proxyPort;

    public ProxyConfig(Context context) {
        // Null when no proxy is set; isUseProxy then reports false.
        proxyHost = System.getProperty("http.proxyHost");
        // The "80" default applies only when the property is absent, so a port can be present even
        // when there is no host.
        proxyPort = System.getProperty("http.proxyPort", "80");
    }

    /**
     * Only a non-empty host turns the proxy on; a port alone never does.
     */
    public boolean isUseProxy() {
        return !TextUtils.isEmpty(proxyHost);
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }
}
