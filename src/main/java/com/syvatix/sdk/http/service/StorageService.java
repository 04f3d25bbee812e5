/*
 * Declares Retrofit POST calls to a caller-supplied path: one sends link data and decodes a
 * StorageLinkResponse, the other sends a storage action and returns the reply as a String.
 */
package com.syvatix.sdk.http.service;

import com.syvatix.sdk.http.request.StorageLinkData;
import com.syvatix.sdk.http.response.StorageLinkResponse;
import com.syvatix.sdk.storage.LTStorageAction;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The StorageService is used to get the link by retrofit annotation.
 *
 */
public interface StorageService {

    /**
     * encoded = true inserts the path unescaped, keeping its slashes.
     */
    @POST("{link}")
    Observable<StorageLinkResponse> getLink(@Path(value = "link", encoded = true) String link, @Body StorageLinkData storageLinkData);

    /**
     * Java picks this overload over the other by the body argument's static type.
     */
    @POST("{link}")
    Observable<String> getLink(@Path(value = "link", encoded = true) String link, @Body LTStorageAction action);
}
