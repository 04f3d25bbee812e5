package com.yahoo.mobile.client.share.accountmanager;

import android.support.v4.content.a.a_2;

import com.android.volley.k;
import com.android.volley.n;
import com.android.volley.o;
import com.shared.network.http.HttpResponseData;
import com.yahoo.android.fonts.ParsedResult;

import java.io.UnsupportedEncodingException;

/**
 * String request that delivers the decoded response body to an optional listener.
 */
public class AccountStringRequest extends k {
    private final o<String> listener;

    @Override // com.android.volley.k
    protected final void a(Object response) {
        String str = (String) response;
        // A null listener means the response is dropped.
        if (this.listener != null) {
            this.listener.a(str);
        }
    }

    public AccountStringRequest(int method, String url, o<String> listener2, n errorListener) {
        super(method, url, errorListener);
        this.listener = listener2;
    }

    public AccountStringRequest(String url, o<String> listener2, n errorListener) {
        this(0, url, listener2, errorListener);
    }

    @Override // com.android.volley.k
    protected final ParsedResult<String> a(HttpResponseData networkResponse) {
        String parsed;
        try {
            // A lowercase content-type header is copied to the canonical key so the charset lookup
            // finds it.
            if (((String) networkResponse.headers.get("Content-Type")) == null) {
                networkResponse.headers.put("Content-Type", networkResponse.headers.get("content-type"));
            }
            parsed = new String(networkResponse.data, a_2.a(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset falls back to the platform default charset.
            parsed = new String(networkResponse.data);
        }
        return ParsedResult.of(parsed, a_2.a(networkResponse));
    }
}
