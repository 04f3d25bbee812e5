/*
 * Suspending wrapper that loads featured products for the given app property and search conditions
 * by delegating straight to the API client, adding no handling of its own.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal suspend fun loadFeaturedProductsDeferred(
    mncAppProperty: MNCAppProperty,
    searchConditionData: MNCSearchConditionData
): MNCSearchResult {
    return MonocleApiClient.loadFeaturedProducts(mncAppProperty, searchConditionData)
}
