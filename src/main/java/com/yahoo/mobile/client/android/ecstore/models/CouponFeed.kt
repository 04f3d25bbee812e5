package com.yahoo.mobile.client.android.ecstore.models

import android.net.Uri

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant

/**
 * Coupon Feed item combining a store and its coupon.
 *
 * @param store the store offering the coupon
 * @param coupon the coupon activity
 */
data class CouponFeed(
        private val store: CouponFeeds.Store? = null,
        @SerializedName("ecouponActivity")
        private val coupon: Coupon? = null,
        @JvmField
        var couponReceived: Boolean = false
) {
    /**
     * These values are fixed from store and coupon when the object is built.
     */
    val storeId: String? = store?.storeId
    val storeIconUrl: String? = store?.iconUrl
    /**
     * An absent coupon or activity id becomes an empty string, so callers always get a non-null
     * id.
     */
    val couponId: String = coupon?.activityId ?: ""
    val couponTitle: String? = coupon?.title
    val couponMoney: String? = coupon?.money
    val couponUrl: String? = coupon?.link
    /**
     * Converted once at construction into epoch milliseconds as a decimal string, so later reads
     * don't reparse.
     */
    val activityStartTime: String? = coupon?.activityStartTime?.let {
        ECSuperInstant.parseDateTimeString(it).toEpochMilli().toString()
    }

    // The secret is carried in the "s" query parameter of the coupon link.
    fun getCouponSecret(): String? =
            if (couponUrl == null || couponUrl.isEmpty())
                /**
                 * An empty or missing link gives null without parsing; a link with no "s"
                 * parameter also gives null.
                 */
                null
            else
                Uri.parse(couponUrl)?.getQueryParameter("s")

    fun getCoupon(): Coupon? {
        return coupon
    }

    fun getStore(): CouponFeeds.Store? {
        return store
    }
}
