package com.yahoo.mobile.client.share.network;

/**
 * Factory of {@link IHTTPConnector}s.
 */
public interface IHTTPConnectorFactory {
}
