/*
 * Lets callers enqueue Volley requests, with or without a tag.
 */
package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.Request;

public interface IAccountVolleyAPI {
    <T> void add(Request<T> request, String tag);

    <T> void add(Request<T> request);
}
