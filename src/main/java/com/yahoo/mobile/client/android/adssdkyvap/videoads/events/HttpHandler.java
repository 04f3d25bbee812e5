/*
 * Gives the SDK three calls that return a response directly, differing in whether it is OkHttp's
 * Response or the SDK's HttpResponse, plus one asynchronous call.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Performs the http requests of the video ads SDK.
 */
public interface HttpHandler {

    /**
     * Media type for JSON request bodies, in UTF-8.
     */
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    Response fetchHttpResponseFromURL(URI uri, HashMap<String, String> headers, Context context, String method, byte[] body) throws IOException;

    HttpResponse fetchResponseFromURL(URI uri, HashMap<String, String> headers, Context context, String method, byte[] body) throws IOException;

    HttpResponse getHTTPRequest(Context context, String uri) throws IOException;

    /**
     * Returns the OkHttp Call so the caller can cancel it; the result arrives through callback.
     */
    Call asyncRequest(String uri, HashMap<String, String> headers, Callback callback);
}
