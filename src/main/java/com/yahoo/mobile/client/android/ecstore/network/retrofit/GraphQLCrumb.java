/*
 * Retrofit suspend endpoint that POSTs to the store crumb path with only the caller's Cookie
 * header and no body, and parses the reply as a StoreCrumb.
 */
package com.yahoo.mobile.client.android.ecstore.network.retrofit;

import com.yahoo.mobile.client.android.ecstore.models.StoreCrumb;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GraphQLCrumb {
    @POST("/api/storeCrumb")
    @Nullable
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Object getStoreCrumb(@Header("Cookie") @NotNull String cookie, @NotNull Continuation<? super StoreCrumb> continuation);
}
