/*
 * Contract for objects that supply a user agent string.
 */
package com.yahoo.mobile.client.share.apps;

public interface IUserAgentProvider {
    String getUserAgent();
}
