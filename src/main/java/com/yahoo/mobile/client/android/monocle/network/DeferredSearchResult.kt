package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.ViewUtils

/**
 * Supporting method to return result for search page.
 * @param property      the [MNCAppProperty] value.
 * @param conditionData the search condition.
 */
internal suspend fun deferredSearchResult(property: MNCAppProperty, conditionData: MNCSearchConditionData): MNCSearchResult {
    // The featured-products check picks the loader. Both branches return the same result type, so
    // callers never need to know which one ran.
    return if (ViewUtils.shouldShowFeaturedProducts(property, conditionData, null)) {
        MonocleApiClient.loadSearchResultWithFeatured(property, conditionData)
    } else {
        MonocleApiClient.loadSearchResult(property, conditionData)
    }
}
