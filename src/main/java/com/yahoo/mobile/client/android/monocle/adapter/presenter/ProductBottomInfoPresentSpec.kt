/*
 * Per-item bottom info layout: view IDs for four slots, with -1 meaning none, plus visibility
 * flags that all default to false.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

internal data class ProductBottomInfoPresentSpec(
    val bottomRightInfo: Int = -1,
    val bottomCenterInfo: Int = -1,
    val bottomLeftInfo: Int = -1,
    val bottomBidCountInfo: Int = -1,
    val showLikeCount: Boolean = false,
    val showRatingStars: Boolean = false,
    val showRatingCount: Boolean = false,
    val showSoldQuantity: Boolean = false,
    val showProductSource: Boolean = false
)
