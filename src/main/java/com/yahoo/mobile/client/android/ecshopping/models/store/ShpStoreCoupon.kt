/*
 * Holds one store coupon as plain fields, with empty strings and null enums or store as defaults,
 * so a no-argument instance serves as the NOT_FOUND sentinel.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStoreCoupon(
    val title: String = "",
    val activityId: String = "",
    val storeId: String = "",
    val description: String = "",
    val activityStartTime: String = "",
    val activityEndTime: String = "",
    val validityStartTime: String = "",
    val validityEndTime: String = "",
    val money: String = "",
    val shoppingPrice: String = "",
    val subType: ShpStoreCouponSubType? = null,
    val link: String = "",
    val imageUrl: String = "",
    val status: ShpStoreCouponStatus? = null,
    val discountDescription: String = "",
    val stage: String = "",
    val store: ShpStore? = null
) {
    /**
     * A null or PRICE_CONSTRAIN subType counts as not received.
     */
    val isReceived: Boolean
        get() = subType == ShpStoreCouponSubType.SINGLE_RECEIVE || subType == ShpStoreCouponSubType.STORE_OFFERING

    /**
     * Every other field keeps its current value.
     */
    fun copy(activityId: String): ShpStoreCoupon = copy(title = title, activityId = activityId)

    companion object {
        val NOT_FOUND = ShpStoreCoupon()
    }
}
