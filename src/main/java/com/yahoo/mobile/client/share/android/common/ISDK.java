package com.yahoo.mobile.client.share.android.common;

/**
 * Name and version of an SDK, as reported with its analytics.
 */
public interface ISDK {

    String getName();

    String getVersion();
}
