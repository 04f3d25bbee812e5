package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.ViewUtils

/**
 * Supporting method to return ad result for search page.
 *
 * @param property              the [MNCAppProperty] value.
 * @param conditionData         the search condition.
 */
internal suspend fun deferredAdResult(property: MNCAppProperty, conditionData: MNCSearchConditionData): MNCSearchResult? {
    // Returns null without any request when shopping ads should not be shown.
    if (!ViewUtils.shouldShowShoppingAds(property, conditionData)) return null

    val searchResult = MonocleApiClient.getShoppingAdsByKeyword(conditionData)
    // An empty ad result is also reported as null, so a non-null result always has at least one
    // product.
    return if (searchResult.products.isEmpty()) null else searchResult
}
