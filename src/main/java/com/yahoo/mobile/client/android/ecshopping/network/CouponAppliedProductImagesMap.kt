/*
 * Maps each coupon-images response to its image list, turning a null list into an empty one so
 * downstream never sees null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCouponImages
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<ShpCouponImages>.couponAppliedProductImages() = this.map { couponImages ->
    couponImages.couponImages ?: listOf()
}
