/*
 * Holds count text to show; null hides the count view.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductBidCountPresentSpec(
    val text: String? = null,
)
