/*
 * Top-level suspend wrapper over ECStoreClient.getReckonByPromotions that fixes its result type as
 * APIResponse<ReckonByPromotionModel>.
 */
package com.yahoo.mobile.client.android.ecstore.network

/**
 * All five strings go by position, so swapping productIds, specIds or quantities would send the
 * wrong values.
 */
public suspend fun getReckonByPromotions(
    storeId: String,
    promotionId: String,
    productIds: String,
    specIds: String,
    quantities: String
): APIResponse<ReckonByPromotionModel> = ECStoreClient.getReckonByPromotions(
    storeId, promotionId, productIds, specIds, quantities
)
