package com.yahoo.mobile.client.android.ecstore.network.constant

import kotlin.annotation.AnnotationRetention

/**
 * Coupon state
 */
@Retention(AnnotationRetention.SOURCE)
annotation class CouponState
