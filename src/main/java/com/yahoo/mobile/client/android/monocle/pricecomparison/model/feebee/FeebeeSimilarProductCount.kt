/*
 * Holds one similar product count that defaults to zero.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee

data class FeebeeSimilarProductCount(
    val similarProductCount: Int = 0
)
