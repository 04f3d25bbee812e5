package com.yahoo.mobile.client.share.ecyql.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

public abstract class ECApiResponse {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ECAPI_HEADER {}

    /**
     * Intended for getHeader and setHeader; lookups are case-sensitive because a plain HashMap is
     * used.
     */
    public static final String HEADER_SET_COOKIE = "Set-Cookie";

    protected HashMap<String, List<String>> mHeaders;

    // implementers need to return string for response body
    public abstract String getBodyString();
    public abstract int getStatusCode();
    public abstract boolean isTimeout();

    public List<String> getHeader(@ECAPI_HEADER String key) {
        // A null key or no headers yet both give null, the same as an absent header.
        if (mHeaders != null && key != null) {
            return mHeaders.get(key);
        }
        return null;
    }

    /**
     * Add header to mHeaders.  If mHeaders is not initialize yet, initialize it first before adding it.
     * @param key header key Name
     * @param value header key value
     */
    public void setHeader(@ECAPI_HEADER String key, List<String> value) {
        // A null key is ignored, so a header lookup never has to handle a null name.
        if (key == null) { return; }
        if (mHeaders == null) {
            // Created lazily, so getHeader must allow mHeaders to be null.
            mHeaders = new HashMap<>();
        }
        mHeaders.put(key, value);
    }

}
