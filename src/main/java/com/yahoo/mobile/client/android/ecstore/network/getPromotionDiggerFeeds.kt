package com.yahoo.mobile.client.android.ecstore.network

/**
 * Arguments pass in declared order, so keep this order matching ECStoreClient's parameters.
 */
public suspend fun getPromotionDiggerFeeds(
    offset: String,
    categoryId: String,
    filterId: String,
    onlyShopActivity: Boolean
): APIResponse<PromotionDiggerFeedModel> = ECStoreClient.getPromotionDiggerFeeds(
    offset, categoryId, filterId, onlyShopActivity
)
