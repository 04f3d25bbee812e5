/*
 * A Volley request that decodes the response body into a String, using the charset named in the
 * Content-Type header, and hands it to a listener on delivery.
 */
package com.yahoo.mobile.client.share.accountmanager;


import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class AccountStringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    @Override
    protected final void deliverResponse(String response) {
        // A null listener means the decoded response is dropped.
        if (this.listener != null) {
            this.listener.onResponse(response);
        }
    }

    public AccountStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Shorthand for a GET request.
     */
    public AccountStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, listener, errorListener);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        String parsed;
        try {
            // The header map lookup is case-sensitive, and HttpHeaderParser.parseCharset reads the
            // "Content-Type" key. A lowercase "content-type" header is therefore copied under that
            // key so its charset is honoured.
            if (networkResponse.headers.get("Content-Type") == null) {
                networkResponse.headers.put("Content-Type", networkResponse.headers.get("content-type"));
            }
            parsed = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            // If the named charset is unsupported, the platform default charset is used instead.
            parsed = new String(networkResponse.data);
        }
        // The cache entry is built from the response headers, so Volley can cache the result.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
