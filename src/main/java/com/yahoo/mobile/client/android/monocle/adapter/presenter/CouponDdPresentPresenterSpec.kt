/*
 * Holds the images and description the coupon presenter binds; both default to null.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions

data class CouponDdPresentPresenterSpec(
    val images: List<MNCImageDimensions>? = null,
    val description: String? = null
)
