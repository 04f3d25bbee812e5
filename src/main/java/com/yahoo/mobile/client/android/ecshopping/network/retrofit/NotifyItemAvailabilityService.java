/*
 * Declares one Retrofit POST that adds an item to a wish list and emits the ECResult through an
 * RxJava Single.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * For Notify Item Availability Service APIs
 */
public interface NotifyItemAvailabilityService {
    /**
     * isWishList is sent as withNotify=true or withNotify=false, and type fills the path, so "a"
     * posts to /v1/wishlist/a.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/v1/wishlist/{type}")
    @NotNull
    Single<ECResult> insertIntoWishList(@Nullable @Header("Cookie") String cookie, @NotNull @Path("type") String type,
                                        @Query("withNotify") boolean isWishList, @NotNull @Body JsonObject body);
}
