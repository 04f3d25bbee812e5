/*
 * Declares Retrofit calls for the hourly flash sale: listing activities, fetching one product,
 * obtaining a wssid and posting for a buy token. The first two calls take no cookie. The last two
 * take the caller's Cookie header, and getFlashSaleBuyToken also takes a wssid authorization
 * header and a body built from ECFlashSaleBuyToken.RequestBody. Each call returns a parsed model
 * in a Single, which fails on an HTTP error.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleBuyToken;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleWssid;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit Service for making Flash Sale API calls.
 *
 */
public interface FlashSaleAPIService {

    /**
     * Get flash sale activities
     *
     */
    @GET("/api/rushbuy/v1/activities?actGroupId=shopping_hourly_sale&isShp2ItemIncluded=1")
    @Headers({
            "Content-Type:application/json;charset=UTF-8"
    })
    @NotNull
    Single<ECFlashSaleActivities> getFlashSaleActivities(@Query("limit") int limit,
                                                         @Query("isComboItemIncluded") int setIsComboItemIncluded,
                                                         @Query("isDraft") int isDraft);


    /**
     * searchProductId fills the path segment and must not be null. isDraft is sent as an int, so
     * an isDraft of 0 gives ?isDraft=0. The call returns the nested Product type rather than a
     * whole activity list.
     */
    @GET("/api/rushbuy/v1/products/{searchProductId}")
    @Headers({
            "Content-Type:application/json;charset=UTF-8"
    })
    @NotNull
    Single<ECFlashSaleActivities.Product> getFlashSaleProduct(@Path("searchProductId") @NotNull String searchProductId,
                                                                    @Query("isDraft") int isDraft);

    /**
     * Sends only the cookie, and a null cookie leaves the header out. Retrofit trims the space
     * after the colon in the Accept header.
     */
    @GET("/api/rushbuy/v1/wssids")
    @Headers({
                    "Content-Type:application/json;charset=UTF-8",
                    "Accept: application/json"
    })
    @NotNull
    Single<ECFlashSaleWssid> getFlashSaleWssid(@Header("Cookie") @Nullable String cookie);

    /**
     * The caller supplies both headers, and Retrofit drops either one when it is null. The body
     * parameter is required, and its converter writes the request content.
     */
    @POST("/api/rushbuy/v1/buyToken")
    @Headers({
                     "Content-Type:application/json;charset=UTF-8"
    })
    @NotNull
    Single<ECFlashSaleBuyToken> getFlashSaleBuyToken(
            @Header("Cookie") @Nullable String cookie,
            @Header("X-YahooWSSID-Authorization") @Nullable String wssidAuthorization,
            @Body @NotNull ECFlashSaleBuyToken.RequestBody body);

}
