/*
 * Wraps an OkHttp response by reading its body into a string once, at construction, and keeping
 * its status code. isSuccess is true only for status 200.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.OkHttpUtil;

import okhttp3.Response;

public class YHttpResponse implements HttpResponse {
    private Response mResponse;
    private String mResponseText;
    private int mStatusCode;

    public YHttpResponse(@Nullable Response response) {
        // A null response keeps this default of 404, so isSuccess reports it as a failure.
        mStatusCode = 404;

        if (null == response) {
            return;
        }

        mResponse = response;
        mResponseText = OkHttpUtil.getResponseBody(response);
        mStatusCode = response.code();
    }

    @Override
    public String getResponseText() {
        return mResponseText;
    }

    @Override
    public boolean isSuccess() {
        return mStatusCode == 200;
    }

    @Override
    public String toString() {
        String statusCode = "Status Code: " + mStatusCode;
        String response = ", Response: " + mResponseText;
        return statusCode + response;
    }
}
