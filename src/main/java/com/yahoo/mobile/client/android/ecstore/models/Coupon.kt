package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant

/**
 * Coupon
 *
 * @param activityId coupon activity id
 * @param storeId store id
 * @param title coupon title
 * @param description coupon description
 * @param activityStartTime coupon activity start time
 * @param activityEndTime coupon activity end time
 * @param validityStartTime coupon validity start time
 * @param validityEndTime coupon validity end time
 * @param money a string of number holding the coupon's money value
 * @param shoppingPrice shopping price
 */
data class Coupon(
        @JvmField
        val title: String? = null,
        @JvmField
        val activityId: String? = null,
        @JvmField
        val storeId: String? = null,
        @JvmField
        val description: String? = null,
        @JvmField
        val activityStartTime: String? = null,
        @JvmField
        val activityEndTime: String? = null,
        @JvmField
        val validityStartTime: String? = null,
        @JvmField
        val validityEndTime: String? = null,
        @JvmField
        val money: String? = null,
        @JvmField
        val shoppingPrice: String? = null,
        @JvmField
        val subType: CouponSubType? = null,
        @JvmField
        val link: String? = null,
        @JvmField
        val imageUrl: String? = null,
        @JvmField
        val status: CouponStatus? = null,
        @JvmField
        val stage: CouponStage? = null,
        @JvmField
        val discountDescription: String? = null,
        @JvmField
        val store: ECStore? = null,
        private val issuedCount: Int = 0,
        private val maxIssuedCount: Int = 0
) {

    val isPriceConstrain: Boolean
        get() = subType == CouponSubType.PRICE_CONSTRAIN

    val isSingleReceive: Boolean
        get() = subType == CouponSubType.SINGLE_RECEIVE

    val isStoreOffering: Boolean
        get() = subType == CouponSubType.STORE_OFFERING

    val isBizConnect: Boolean
        get() = subType == CouponSubType.BIZ_CONNECT

    /**
     * A maxIssuedCount of 0 means no cap, so such a coupon never counts as all issued. With a cap
     * of 100, issued 100 or more is all issued.
     */
    val isAllIssued: Boolean
        get() = maxIssuedCount != 0 && issuedCount >= maxIssuedCount

    /**
     * A null, blank, decimal or out-of-Int-range money string yields 0 instead of throwing, so
     * "12.5" gives 0.
     */
    fun getMoneyValue(): Int = try {
        money?.let { Integer.parseInt(it) } ?: 0
    } catch (e: NumberFormatException) {
        0
    }

    /**
     * A null money formats as "$null", not as an empty string or "$0".
     */
    fun formatMoney(): String = "$%s".format(money)

    /**
     * Null when the field is absent; parse failures are left to ECSuperInstant.
     */
    internal fun parseActivityEndTime(): ECSuperInstant? =
            activityEndTime?.let { ECSuperInstant.parseDateTimeString(it) }

    internal fun parseValidityEndTime(): ECSuperInstant? =
            validityEndTime?.let { ECSuperInstant.parseDateTimeString(it) }

    internal fun parseValidityStartTime(): ECSuperInstant? =
            validityStartTime?.let { ECSuperInstant.parseDateTimeString(it) }

    /**
     * Price-constrained coupons and coupons with a null or other subtype are never receivable.
     */
    val isReceivable: Boolean
        get() = isSingleReceive || isStoreOffering || isBizConnect
}
