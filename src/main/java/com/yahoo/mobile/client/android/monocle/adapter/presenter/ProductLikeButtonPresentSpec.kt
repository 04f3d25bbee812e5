/*
 * Pairs a product with whether its like button is shown.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

data class ProductLikeButtonPresentSpec(
    val visible: Boolean,
    val product: MNCProduct
)
