/*
 * Declares one Retrofit GET that runs a saved GraphQL query chosen entirely by fixed query
 * parameters, and parses the result as RegionBlockCheckResponse.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.RegionBlockCheckResponse;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface GWService {

    @GET("/api/v1/gql/saved_query?namespace=utility&version=v1&id=region-block-check")
    @Headers({
            "Content-Type:application/json;charset=UTF-8"
    })
    @NotNull
    Single<RegionBlockCheckResponse> getRegionBlockCheck();
}
