/*
 * Chooses subtitle content for a product according to the app property, building a new nested
 * factory for each call. Yahoo and Store share the cross-property rule: the store name for auction
 * or store items, otherwise the short description. Sas depends on the display mode. Auction shows
 * the seller name, rating and badge unless the search is already inside a store or seller. Only
 * the Auction path fills storeRating and showStoreBadge, so ProductSubTitlePresenter hides the
 * rating view for every other property.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.isAuction
import com.yahoo.mobile.client.android.monocle.model.isStore
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ProductSubTitlePresentSpecFactory(
    private val property: MNCAppProperty,
    // GridView and ListView may show different value
    private val displayMode: MNCDisplayMode? = null,
) {
    fun create(
        conditionData: MNCSearchConditionData,
        product: MNCProduct
    ): ProductSubTitlePresentSpec {
        return when (property) {
            MNCAppProperty.Yahoo -> CrossPropertySpecFactory(product).create()
            MNCAppProperty.Store -> CrossPropertySpecFactory(product).create()
            MNCAppProperty.Sas -> SasPropertySpecFactory(product, displayMode).create()
            MNCAppProperty.Auction -> AuctionSpecFactory(conditionData, product).create()
        }
    }

    class CrossPropertySpecFactory(private val product: MNCProduct) {
        fun create(): ProductSubTitlePresentSpec {
            val subtitle = if (product.isAuction() || product.isStore()) {
                product.extra?.seller?.storeName
            } else {
                product.getShortDesc()
            }

            // orEmpty turns a missing store name or description into an empty string. The
            // presenter then keeps the subtitle visible with no text instead of hiding it.
            return ProductSubTitlePresentSpec(subtitle = subtitle.orEmpty())
        }
    }

    class SasPropertySpecFactory(
        private val product: MNCProduct,
        private val displayMode: MNCDisplayMode?
    ) {
        fun create(): ProductSubTitlePresentSpec {
            // In Grid mode a missing description becomes empty text, so the view stays visible. In
            // any other mode, including a null displayMode, null or blank text becomes null and
            // hides the subtitle. For example, a description of "  " shows as blank in Grid but
            // hides the view elsewhere.
            val subtitle = if (displayMode == MNCDisplayMode.Grid)
                product.getShortDesc().orEmpty() else product.getShortDesc()?.ifBlank { null }

            return ProductSubTitlePresentSpec(subtitle)
        }
    }

    class AuctionSpecFactory(
        private val conditionData: MNCSearchConditionData,
        private val product: MNCProduct
    ) {
        fun create(): ProductSubTitlePresentSpec {
            // When isInStoreOrSeller is true, every field stays at its default, so both the
            // subtitle and the rating are hidden.
            if (conditionData.isInStoreOrSeller) {
                return ProductSubTitlePresentSpec()
            }
            // Missing extra or seller data also yields the all-default spec.
            return product.extra?.seller?.let {
                // toInt truncates, so a ratingAvg of 4.8 shows as "4". The badge appears for
                // either kind of advertised store.
                ProductSubTitlePresentSpec(
                    subtitle = it.storeName,
                    storeRating = it.ratingAvg.toInt().toString(),
                    showStoreBadge = product.isAdvertisedStore() || product.isV3AdvertisedStore()
                )
            } ?: ProductSubTitlePresentSpec()
        }
    }
}
