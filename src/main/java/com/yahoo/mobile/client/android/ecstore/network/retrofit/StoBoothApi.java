/*
 * Retrofit suspend endpoint that POSTs a caller-built JSON object to the store seller page path,
 * without a Cookie header, and parses the reply as a GraphQLDataModel of StoStoreSellerPage. The
 * trailing Continuation in the Java signature means it must be called from a coroutine.
 */
package com.yahoo.mobile.client.android.ecstore.network.retrofit;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecstore.models.GraphQLDataModel;
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface StoBoothApi {
    @Nullable
    @POST("/app/store/v1/storeSellerPage")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Object getStoreSellerPage(@Body @NotNull JsonObject jsonObject, @NotNull Continuation<? super GraphQLDataModel<StoStoreSellerPage>> continuation);
}
