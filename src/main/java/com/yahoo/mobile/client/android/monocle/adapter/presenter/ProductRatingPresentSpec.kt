/*
 * Holds a rating score and preformatted count; null values hide their views.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

internal data class ProductRatingPresentSpec(
    val ratingScore: Float? = null,
    val ratingCount: String? = null
)
