/*
 * Gives every request three retries and ten-second connect and read timeouts. Each getter returns
 * a constant, so a subclass changes one value by overriding only that getter.
 */
package com.dratemex.mobile.ad.client.network_okhttp;

import com.dratemex.mobile.ad.client.network.NetworkPolicy;

/**
 * Policy of DefaultNetworkService; subclasses override single values.
 */
public class DefaultNetworkPolicy implements NetworkPolicy {
    private static final int DEFAULT_MAX_RETRIES = 3;
    private static final long DEFAULT_CONNECT_TIMEOUT_MS = 10_000L;
    private static final long DEFAULT_READ_TIMEOUT_MS = 10_000L;

    public DefaultNetworkPolicy() {
    }

    @Override
    public int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }

    @Override
    public long getConnectTimeOutMs() {
        return DEFAULT_CONNECT_TIMEOUT_MS;
    }

    @Override
    public long getReadTimeOutMs() {
        return DEFAULT_READ_TIMEOUT_MS;
    }
}
