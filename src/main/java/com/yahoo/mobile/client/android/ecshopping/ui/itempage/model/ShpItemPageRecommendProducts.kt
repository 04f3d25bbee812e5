/*
 * Pairs a list of recommended products with an optional ccode for the item page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

data class ShpItemPageRecommendProducts(
    val ccode: String?,
    val mncProducts: List<MNCProduct>
)
