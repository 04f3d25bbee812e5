/*
 * Always throws an IllegalArgumentException that reports an invalid campaignId or viewCode, so
 * nothing is ever emitted to the collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList

import kotlinx.coroutines.flow.FlowCollector

internal fun FlowCollector<ShpCouponList>.failHiddenAcquirableCoupon(): Nothing {
    throw IllegalArgumentException("campaignId or viewCode is invalid")
}
