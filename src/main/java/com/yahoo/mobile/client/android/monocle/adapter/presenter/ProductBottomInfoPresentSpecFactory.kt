/*
 * Builds the ProductBottomInfoPresentSpec for a search item by app property. Auction items show a
 * like count unless they are duplicates in a search with no nddGroupId. Sas items show the product
 * source unless the product fails isSas or the search is in-store or seller. Other properties get
 * the all-empty default spec.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.isSas
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class ProductBottomInfoPresentSpecFactory(
    private val property: MNCAppProperty
) {

    fun create(
        conditionData: MNCSearchConditionData,
        product: MNCProduct
    ): ProductBottomInfoPresentSpec = when (property) {
        MNCAppProperty.Auction -> AuctionSpecFactory(conditionData, product).create()
        MNCAppProperty.Sas -> SasSpecFactory(conditionData, product).create()
        else -> ProductBottomInfoPresentSpec()
    }

    /**
     * Declared inner so it can read the factory's private view ID fields below.
     */
    inner class AuctionSpecFactory(
        private val conditionData: MNCSearchConditionData,
        private val product: MNCProduct
    ) {
        fun create(): ProductBottomInfoPresentSpec {
            // This is the same duplicate rule as the action factory, where such items show the
            // source button instead. For example, an empty nddGroupId with a duplicate item yields
            // the empty spec.
            return if (conditionData.nddGroupId.isNullOrEmpty() &&
                product.isDuplicateItem
            ) {
                ProductBottomInfoPresentSpec()
            } else {
                ProductBottomInfoPresentSpec(bottomRightInfo = likeCount, showLikeCount = true)
            }
        }
    }

    inner class SasSpecFactory(
        private val conditionData: MNCSearchConditionData,
        private val product: MNCProduct
    ) {
        fun create(): ProductBottomInfoPresentSpec = if (!isSas(product))
            ProductBottomInfoPresentSpec()
        else if (conditionData.isInStoreOrSeller) {
            // In-store and seller results show no bottom info.
            ProductBottomInfoPresentSpec()
        } else ProductBottomInfoPresentSpec(bottomLeftInfo = productSource, showProductSource = true)
    }

    /**
     * These are instance fields, not companion constants, which is why both spec factories are
     * inner classes.
     */
    private val likeCount = R.id.ymnc_srp_item_like_count
    private val ratingStars = R.id.ymnc_srp_item_rating_stars
    private val ratingCount = R.id.ymnc_srp_item_rating_count
    private val productSource = R.id.ymnc_srp_item_product_source
}
