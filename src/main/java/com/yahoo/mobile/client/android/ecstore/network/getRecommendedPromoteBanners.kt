/*
 * Top-level suspend wrapper that passes count unchanged to
 * ECStoreClient.getRecommendedPromoteBanners and returns its result.
 */
package com.yahoo.mobile.client.android.ecstore.network

public suspend fun getRecommendedPromoteBanners(count: Int) =
    ECStoreClient.getRecommendedPromoteBanners(count)
