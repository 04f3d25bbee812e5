/*
 * Pairs a coupon with its optional store and mutable visibility and dirty flags.
 */
package com.yahoo.mobile.client.android.ecstore.uimodels

import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECStore

/**
 * Coupon with its store and display state
 */
class StoCouponInfo(val coupon: Coupon, val store: ECStore?, var isVisible: Boolean = true, var isDirty: Boolean = false) {

    /**
     * Falls back to an empty list instead of null, so callers can iterate directly.
     */
    fun getStoreTopProductUrls(): List<String> {
        return store?.topProductUrls ?: emptyList()
    }
}
