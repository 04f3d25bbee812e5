package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

/**
 * Result of an http request of the video ads SDK.
 */
public interface HttpResponse {

    String getResponseText();

    boolean isSuccess();
}
