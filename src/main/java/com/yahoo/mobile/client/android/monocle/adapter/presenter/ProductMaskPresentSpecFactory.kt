/*
 * Chooses the overlay text shown over a product for the current app property. The outer create
 * picks a nested factory by property. That factory maps the product's kind and status to a spec
 * whose text is either a resolved string resource or absent. For the Sas property, shopping items
 * use their own mapping and Sas store items are handed to the store mapping. A spec built with no
 * arguments means no mask is shown.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.productStatus
import com.yahoo.mobile.client.android.monocle.model.isSas
import com.yahoo.mobile.client.android.monocle.model.isShopping

/**
 * Factory class for [ProductMaskPresentSpec].
 *
 * @param property SRP property
 */
internal class ProductMaskPresentSpecFactory(private val property: MNCAppProperty) {

    fun create(product: MNCProduct): ProductMaskPresentSpec {
        return when (property) {
            // Only Sas and Auction can yield a mask; every other property gets an empty spec.
            MNCAppProperty.Sas -> SasSpecFactory(product).create()
            MNCAppProperty.Auction -> AuctionSpecFactory(product).create()
            else -> ProductMaskPresentSpec() // No mask needed
        }
    }

    class SasSpecFactory(private val product: MNCProduct) {

        fun create(): ProductMaskPresentSpec {
            // The shopping check runs before isSas, so a product for which both hold takes the
            // shopping mapping.
            return if (product.isShopping) {
                buildShoppingProduct()
            } else if (product.isSas) {
                StoreSpecFactory(product).create()
            } else {
                ProductMaskPresentSpec()
            }
        }

        private fun buildShoppingProduct(): ProductMaskPresentSpec {
            return when (product.productStatus) {
                // Here OnlineNoStock and Discontinued map to different strings, whereas the
                // auction and store factories use the nostock string for OnlineNoStock.
                MNCProductStatus.OnlineNoStock -> ProductMaskPresentSpec(string(R.string.ymnc_product_status_replenishment))
                MNCProductStatus.Discontinued -> ProductMaskPresentSpec(string(R.string.ymnc_product_status_nostock))
                else -> ProductMaskPresentSpec()
            }
        }
    }

    class AuctionSpecFactory(private val product: MNCProduct) {

        fun create(): ProductMaskPresentSpec {
            return when (product.productStatus) {
                // Every auction status other than OnlineNoStock, including Discontinued, gets no
                // mask.
                MNCProductStatus.OnlineNoStock -> ProductMaskPresentSpec(string(R.string.ymnc_product_status_nostock))
                else -> ProductMaskPresentSpec()
            }
        }
    }

    class StoreSpecFactory(private val product: MNCProduct) {

        fun create(): ProductMaskPresentSpec {
            return when (product.productStatus) {
                MNCProductStatus.OnlineNoStock -> ProductMaskPresentSpec(string(R.string.ymnc_product_status_nostock))
                MNCProductStatus.Online -> ProductMaskPresentSpec()
                else -> ProductMaskPresentSpec(string(R.string.ymnc_product_status_noonline))
            }
        }
    }
}
