package com.yahoo.mobile.client.share.network;

/**
 * Marks the owner of an {@link HttpConnInputStream}, set on the stream with setCloseListener.
 */
public interface HttpConnInputStreamCloseListener {
}
