@file:JvmName("BizConnectCouponUrl")

package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * The page of the coupon, the same as [url].
 */
fun BizConnectCoupon.getUrl(): String = url
