package com.yahoo.mobile.client.android.ecstore.models

/**
 * StoreCouponActivityData represents a list of store coupon activities
 */
data class StoreCouponActivityData(val storeActivities: List<StoreCouponActivity>? = null)
