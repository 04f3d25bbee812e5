/*
 * Declares one Retrofit call that fetches the shopping category tree and emits it as an RxJava
 * Single of ECCategoryEgs.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCategoryEgs;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Retrofit service for getting categories
 */
public interface AuctionService {
    /**
     * The fixed filters sit in the relative URL and Retrofit appends maxLevel after them, so a
     * levelLimit of 2 adds &maxLevel=2.
     */
    @GET("/api/category/v1/categories?inFooter=0&property=shopping&treeId=tw_shopping_mobile")
    @Headers({
            "Content-Type:application/json;charset=UTF-8"
    })
    @NotNull
    Single<ECCategoryEgs> getCategories(@Query("maxLevel") int levelLimit);
}
