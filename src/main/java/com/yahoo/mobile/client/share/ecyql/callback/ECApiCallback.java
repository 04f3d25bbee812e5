package com.yahoo.mobile.client.share.ecyql.callback;

import com.yahoo.mobile.client.share.ecyql.model.ECApiResponse;

import java.io.IOException;

/**
 * Exactly one of the two methods is expected per request.
 */
public interface ECApiCallback {

    // invoked on request failure
    void onFailure(IOException e);

    // invoked when a service responded, whatever its status code,
    // meaning the request was delivered
    void onResponse(ECApiResponse response);
}
