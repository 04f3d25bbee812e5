/*
 * Marker interface with no members, implemented by the default logger.
 */
package com.yahoo.mobile.client.share.android.common;

public interface ILogger {
}
