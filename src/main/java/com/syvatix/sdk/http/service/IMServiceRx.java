package com.syvatix.sdk.http.service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The IMServiceRx is used to post a command in the Command header with a map body.
 *
 */
public interface IMServiceRx {
    /**
     * The leading slash drops any path from the base URL.
     */
    @POST("/rest")
    Observable<Map<String, Object>> request(@Header("Command") String command, @Body Map<String, Object> request);
}
