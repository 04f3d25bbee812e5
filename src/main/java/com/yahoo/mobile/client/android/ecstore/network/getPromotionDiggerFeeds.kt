/*
 * Wraps ECStoreClient.getPromotionDiggerFeeds as a top-level suspend call that always sends
 * storeIds as null.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds

/**
 * Arguments go by name, so filterId feeds filter and onlyShopActivity feeds
 * showOnlyShopActivities; the result may be null.
 */
public suspend fun getPromotionDiggerFeeds(
    offset: String,
    categoryId: String,
    filterId: String,
    onlyShopActivity: Boolean
): DiggerFeeds? = ECStoreClient.getPromotionDiggerFeeds(
    offset = offset, storeIds = null, categoryId = categoryId, filter = filterId,
    showOnlyShopActivities = onlyShopActivity
)
