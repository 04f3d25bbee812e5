/*
 * Retrofit interface for three POST endpoints that return product or store collection lists
 * wrapped in GraphQLDataModel. Each method is a Kotlin suspend function seen from Java: the last
 * parameter is a Continuation, and the Object return is either the result or a suspension marker,
 * so it must be called from a coroutine. The caller supplies both the Cookie header and the JSON
 * request body.
 */
package com.yahoo.mobile.client.android.ecstore.network.retrofit;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecstore.models.GraphQLDataModel;
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionsData;
import com.yahoo.mobile.client.android.ecstore.models.StoreCollectionsData;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GraphQLApiV2 {
    /**
     * This method and getAppProductCollections share the same response type but call different
     * paths, so they are not interchangeable.
     */
    @POST("/app/store/v1/productCollectionList")
    @Nullable
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Object getProductCollections(@Header("Cookie") @NotNull String cookie, @Body @NotNull JsonObject jsonObject, @NotNull Continuation<? super GraphQLDataModel<ProductCollectionsData>> continuation);

    @Nullable
    @POST("/app/store/v1/appStoreCollectionList")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Object getAppStoreCollections(@Header("Cookie") @NotNull String cookie, @Body @NotNull JsonObject jsonObject, @NotNull Continuation<? super GraphQLDataModel<StoreCollectionsData>> continuation);

    @POST("/app/store/v1/appProductCollectionList")
    @Nullable
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Object getAppProductCollections(@Header("Cookie") @NotNull String cookie, @Body @NotNull JsonObject jsonObject, @NotNull Continuation<? super GraphQLDataModel<ProductCollectionsData>> continuation);
}
