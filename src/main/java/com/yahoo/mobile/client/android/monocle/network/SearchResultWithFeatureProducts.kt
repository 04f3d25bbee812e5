/*
 * Builds one search result by fetching featured products, shipment promotions and the main search,
 * then merging them. A failed featured fetch leaves featuredProductResult null. A failed promotion
 * or search fetch falls back to an empty MNCSearchResult.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.converter.ShipmentPromotionConverter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.searchResultWithFeatureProducts(
    mncAppProperty: MNCAppProperty,
    searchConditionData: MNCSearchConditionData
): MNCSearchResult {
    // Each async is awaited before the next one starts, so the three requests run one after
    // another rather than concurrently.
    val deferredAdResult = async { loadFeaturedProductsDeferred(mncAppProperty, searchConditionData) }
    val featuredProductSearchResult: MNCSearchResult? = try {
        deferredAdResult.await()
    } catch (t: Throwable) {
        t.printStackTrace()
        null
    }

    val deferredShipmentPromotionResult = async { MonocleApiClient.getShipmentPromotions(mncAppProperty) }
    val shipmentPromotionSearchResult = try {
        deferredShipmentPromotionResult.await()
    } catch (t: Throwable) {
        t.printStackTrace()
        MNCSearchResult()
    }

    val deferredSearchResult = async { loadSearchResultDeferred(mncAppProperty, searchConditionData) }
    var searchResult = try {
        deferredSearchResult.await()
    } catch (t: Throwable) {
        t.printStackTrace()
        MNCSearchResult()
    }

    // A missing category becomes an empty id, which skips the adult check; the check also runs
    // only when the restricted mask is enabled.
    val storiteCategoryId = searchConditionData.category?.id ?: ""
    if (storiteCategoryId.isNotEmpty() && searchConditionData.uiSpec.isRestrictedMaskEnabled()) {
        val deferredIsAdultCategory = async { deferredIsAdultCategory(currCategoryId = storiteCategoryId, mncAppProperty) }
        val isAdultCategory = deferredIsAdultCategory.await()
        // Marks only the first matching entry in each list; a list without that id is left
        // unchanged.
        searchResult.categories.firstOrNull { it.id == storiteCategoryId }?.isAdult = isAdultCategory
        searchResult.categoryInfo.firstOrNull { it.id == storiteCategoryId }?.isAdult = isAdultCategory
    }

    // Products go through the promotion converter with the fetched promotions, and the promotion
    // data and featured result are attached to the copy.
    return searchResult.copy(
        products = ShipmentPromotionConverter().convertProducts(searchResult.products, shipmentPromotionSearchResult.shipmentPromotions),
        shipmentPromotions = shipmentPromotionSearchResult.shipmentPromotions,
        shipmentPromotionFilters = shipmentPromotionSearchResult.shipmentPromotionFilters,
        featuredProductResult = featuredProductSearchResult
    )
}
