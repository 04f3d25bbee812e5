package com.yahoo.mobile.client.android.monocle.pricecomparison.listener

import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct

/**
 * Lets the host app open what a price-compare list links to.
 */
interface IMNCPriceCompareDelegate {
    fun showPriceCompareProductItemPage(product: MNCPriceCompareProduct)

    /**
     * Returns true when the host has shown the page; otherwise the list opens it itself.
     */
    fun showWebPage(url: String): Boolean
}
