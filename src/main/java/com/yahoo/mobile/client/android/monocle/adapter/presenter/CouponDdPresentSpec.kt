/*
 * Values for a coupon card; a null image list binds no photos, and restricted masking defaults to
 * on.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions

data class CouponDdPresentSpec(
    val images: List<MNCImageDimensions>? = null,
    val description: String? = null,
    val isRestrictedMaskEnabled: Boolean = true
)
