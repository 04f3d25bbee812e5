/*
 * Holds what a product subtitle row shows. When bound, null fields hide that view or leave its
 * styling unchanged.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductSubTitlePresentSpec(
    val subtitle: String? = null,
    val storeRating: String? = null,
    val showStoreBadge: Boolean = false,
    val textSize: Float? = null,
    val textColor: Int? = null,
    val bgResId: Int? = null,
)
