/*
 * Builds a Yahoo EC product listing request from price-comparison products and suspends until
 * MonocleApiClient returns it. Products are filtered, then split into ID lists by provider, and
 * the lists are passed on with the condition's space ID.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.criteria.Provider
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

internal class DeferredYahooEcProductsLoader(private val conditionData: MNCPartnerSearchConditionData,
                                             private val products: List<MNCPriceCompareProduct>) {

    suspend fun load(): List<MNCProduct>? {
        // Without a space ID no request is made, and the result is an empty list rather than null.
        val spaceId = conditionData.spaceId ?: return listOf()

        val bidIds = arrayListOf<String>()
        val listingIds = arrayListOf<String>()
        val productIds = arrayListOf<String>()

        // Only General products with an ID are kept. For example, Auction "a1", Shopping "s1" and
        // an item from another provider give bidIds ["a1"] and productIds ["s1"].
        for (item in products) {
            if (item.id == null ||
                    item.type != MNCPriceCompareProduct.Type.General) continue
            val providerId = item.providerId
            when (providerId) {
                Provider.Auction.id,
                Provider.AuctionHiLife.id -> bidIds.add(item.id!!)
                Provider.Shopping.id -> productIds.add(item.id!!)
            }
        }

        // Nothing in this method adds to listingIds, so it is always sent empty.
        return MonocleApiClient.getYahooEcProductListing(spaceId, bidIds, listingIds, productIds)
    }
}
