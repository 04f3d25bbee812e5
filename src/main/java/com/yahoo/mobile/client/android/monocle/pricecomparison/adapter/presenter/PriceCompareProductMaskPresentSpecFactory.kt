/*
 * Builds the mask spec for a price comparison product: out-of-stock products get a spec carrying
 * the replenishment status string, and in-stock ones get a default spec built with no arguments.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresentSpec
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct

internal class PriceCompareProductMaskPresentSpecFactory {
    fun create(product: MNCPriceCompareProduct) = when {
            !product.isInStock -> {
                ProductMaskPresentSpec(string(R.string.ymnc_product_status_replenishment))
            }
            else -> ProductMaskPresentSpec()
        }
}
