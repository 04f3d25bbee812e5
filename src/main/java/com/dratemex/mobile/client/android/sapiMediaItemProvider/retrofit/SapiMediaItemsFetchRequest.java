/*
 * Wraps one asynchronous media-item fetch. The injected service sits beside the URL, listener and
 * headers held by the superclass. start builds a call and enqueues it with the superclass's
 * response listener, and cancel stops the call that start created last.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.Map;

import retrofit2.Call;

/**
 * Fetches SapiMediaItem objects
 */
public class SapiMediaItemsFetchRequest extends SapiMediaItemRequest {

    private static final String TAG = "SapiMediaItemsFetchRequest";
    private Call<SapiMediaItemResponse> sapiMediaItemResponse;
    private SapiMediaItemService mSapiMediaItemService;

    public SapiMediaItemsFetchRequest(SapiMediaItemService sapiMediaItemService,
                                      String url,
                                      CallbackListener listener,
                                      Map<String, String> networkHeaders) {
        super(url, listener, networkHeaders);
        this.mSapiMediaItemService = sapiMediaItemService;
    }

    @Override
    public void cancel() {
        // Before start the field is still null, so cancel does nothing.
        if (sapiMediaItemResponse != null) {
            sapiMediaItemResponse.cancel();
        }
    }

    @Override
    public void start() {
        // A new Call is made on each start because a Retrofit Call can be enqueued only once, and
        // the field then points at the newest one.
        sapiMediaItemResponse = mSapiMediaItemService.getMediaItems(networkHeaders, getUrl());
        sapiMediaItemResponse.enqueue(getResponseListener());
    }
}
