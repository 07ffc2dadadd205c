package com.baidu.wallet.core.restframework.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

/**
 * HTTP client for REST requests: executeRequest runs one request, close shuts the connections down.
 */
public class RestHttpClient extends DefaultHttpClient {

    /**
     * Runs the request on this client's connection manager; the response entity has to be consumed
     * before the connection can be reused.
     */
    public HttpResponse executeRequest(HttpUriRequest request) throws ClientProtocolException, IOException {
        return execute(request);
    }

    /**
     * After shutdown the connection manager is closed, so this client cannot execute further
     * requests.
     */
    public void close() {
        getConnectionManager().shutdown();
    }
}
