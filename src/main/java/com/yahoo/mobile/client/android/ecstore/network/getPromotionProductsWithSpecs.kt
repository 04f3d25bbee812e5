/*
 * Forwards all seven promotion product query arguments to
 * ECStoreClient.getPromotionProductsWithSpecs as a top-level suspend call.
 */
package com.yahoo.mobile.client.android.ecstore.network

/**
 * Arguments are passed by position, so their order here must match the client method's parameter
 * order.
 */
public suspend fun getPromotionProductsWithSpecs(
    storeId: String,
    promotionId: String,
    categoryId: String,
    sortBy: String,
    sortOrder: String,
    start: Int,
    count: Int
) = ECStoreClient.getPromotionProductsWithSpecs(
    storeId, promotionId, categoryId, sortBy, sortOrder, start, count
)
