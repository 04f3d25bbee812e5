/*
 * Immutable coupon record whose fields all default to empty strings or null, so a no-argument
 * instance works as an empty placeholder; isReceived derives its answer from the sub-type alone.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class StoreCoupon(
    @JvmField val title: String = "",
    @JvmField val activityId: String = "",
    @JvmField val storeId: String = "",
    @JvmField val description: String = "",
    @JvmField val activityStartTime: String = "",
    @JvmField val activityEndTime: String = "",
    @JvmField val validityStartTime: String = "",
    @JvmField val validityEndTime: String = "",
    @JvmField val money: String = "",
    @JvmField val shoppingPrice: String = "",
    @JvmField val subType: StoreCouponSubType? = null,
    @JvmField val link: String = "",
    @JvmField val imageUrl: String = "",
    @JvmField val status: StoreCouponStatus? = null,
    @JvmField val discountDescription: String = "",
    @JvmField val stage: String = "",
    @JvmField val store: ESStore? = null
) {
    /**
     * True only for the SINGLE_RECEIVE and STORE_OFFERING sub-types; a null subType or any other
     * value gives false, and status is never consulted.
     */
    fun isReceived(): Boolean {
        return subType == StoreCouponSubType.SINGLE_RECEIVE ||
            subType == StoreCouponSubType.STORE_OFFERING
    }

    companion object {
        /**
         * Shared all-default instance; as a data class, any coupon built with no arguments
         * compares equal to it.
         */
        @JvmField
        val NOT_FOUND = StoreCoupon()
    }
}
