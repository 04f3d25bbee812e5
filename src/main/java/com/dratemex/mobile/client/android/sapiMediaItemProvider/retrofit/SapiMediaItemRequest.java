/*
 * Base for requests that keep a URL, the CallbackListener that receives Retrofit results and a map
 * of extra network headers. Subclasses implement start, which builds and enqueues the call.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;

import java.util.Collections;
import java.util.Map;

public abstract class SapiMediaItemRequest extends MediaItemRequest {

    private CallbackListener mResponseListener;
    private String mUrl;
    @Nullable
    final Map<String, String> networkHeaders;

    public abstract void start();

    public CallbackListener getResponseListener() {
        return mResponseListener;
    }

    public String getUrl() {
        return mUrl;
    }

    public SapiMediaItemRequest(String url, CallbackListener responseListener, Map<String, String> networkHeaders) {
        this.mUrl = url;
        this.mResponseListener = responseListener;
        // A null header map becomes an immutable empty map, so subclasses can pass networkHeaders
        // on without a null check.
        this.networkHeaders = (networkHeaders == null) ? Collections.emptyMap() : networkHeaders;
    }
}
