/*
 * Returns a coupon-list flow that emits nothing and throws IllegalArgumentException as soon as it
 * is collected.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import kotlinx.coroutines.flow.flow

internal fun couponsByIdsInvalidFlow() =
    flow<ShpCouponList> {
        throw IllegalArgumentException("campaignIds is invalid")
    }
