package com.yahoo.mobile.client.share.network;

import org.apache.http.impl.client.AbstractHttpClient;

/**
 * Supplies the HTTP client that {@link DefaultNetworkApi} runs its requests on.
 */
public interface IHttpClientProvider {

    AbstractHttpClient getHttpClient();
}
