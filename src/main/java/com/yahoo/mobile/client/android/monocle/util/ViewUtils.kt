package com.yahoo.mobile.client.android.monocle.util

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Decides which extra blocks the search result page shows.
 */
internal object ViewUtils {

    /**
     * Featured products exist for Sas category listings only: a category with an id and no
     * keyword. When a search result is given, it must also hold featured products.
     */
    fun shouldShowFeaturedProducts(
        property: MNCAppProperty,
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult?
    ): Boolean {
        if (property != MNCAppProperty.Sas) return false
        if (conditionData.category?.id.isNullOrEmpty() || conditionData.hasKeyword) return false
        return searchResult == null || searchResult.featuredProductResult?.products?.isNotEmpty() == true
    }

    /**
     * Shopping ads are keyword ads of the Sas property, so they need a keyword and a search that
     * is not scoped to one store.
     */
    fun shouldShowShoppingAds(property: MNCAppProperty, conditionData: MNCSearchConditionData): Boolean {
        return property == MNCAppProperty.Sas &&
            conditionData.hasKeyword &&
            !conditionData.isInStoreOrSeller &&
            conditionData.uiSpec.showDynamicAd
    }
}
