package com.dratemex.mobile.ad.client.network;

/**
 * Timeouts and retry count a NetworkService applies to its requests.
 */
public interface NetworkPolicy {
    int getMaxRetries();

    long getConnectTimeOutMs();

    long getReadTimeOutMs();
}
