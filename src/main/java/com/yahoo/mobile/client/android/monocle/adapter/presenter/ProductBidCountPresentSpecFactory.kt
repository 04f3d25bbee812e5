/*
 * Builds the count text spec for a product. Only the Auction property gets text: the bid count for
 * bid listings (old or V3), the buy count otherwise. Every other property, and every count of
 * zero, yields an empty spec.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ProductBidCountPresentSpecFactory(private val property: MNCAppProperty) {

    fun create(product: MNCProduct): ProductBidCountPresentSpec {
        return when(property) {
            MNCAppProperty.Auction -> AuctionSpecFactory(product).create()
            else -> ProductBidCountPresentSpec()
        }
    }

    class AuctionSpecFactory(private val product: MNCProduct) {
        fun create(): ProductBidCountPresentSpec {
            val isBid = product.isBid() || product.isV3Bid()

            // A positive count is required; for example, a bid listing with bidCount 0 and
            // buyCount 5 gets an empty spec.
            return if (isBid && product.bidCount > 0) {
                ProductBidCountPresentSpec(string(R.string.ymnc_bid_count, product.bidCount))
            } else if (!isBid && product.buyCount > 0) {
                ProductBidCountPresentSpec(string(R.string.ymnc_buy_count, product.buyCount))
            } else {
                ProductBidCountPresentSpec()
            }
        }
    }

}
