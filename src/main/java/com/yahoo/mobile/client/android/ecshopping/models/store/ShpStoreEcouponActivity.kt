/*
 * Models one store e-coupon activity and derives status flags from its fields, which are all
 * optional strings except the two issue counts. The status and subType checks match fixed names
 * ignoring case, so a null value simply yields false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import android.net.Uri
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpStoreEcouponActivity(
    val activityId: String? = null,
    val title: String? = null,
    val storeId: String? = null,
    val description: String? = null,
    val activityStartTime: String? = null,
    val activityEndTime: String? = null,
    val validityStartTime: String? = null,
    val validityEndTime: String? = null,
    val money: String? = null,
    val shoppingPrice: String? = null,
    val subType: String? = null,
    val link: String? = null,
    val imageUrl: String? = null,
    val status: String? = null,
    val issuedCount: Int = 0,
    val maxIssuedCount: Int = 0,
    val name: String? = null
) : GsonDataModel() {

    /**
     * Reads the s query parameter from link, returning null for a null or empty link before any
     * parsing happens.
     */
    fun getSecurityKey(): String? {
        if (link.isNullOrEmpty()) return null
        return Uri.parse(link).getQueryParameter("s")
    }

    val isFinished: Boolean
        get() = "Finished".equals(status, ignoreCase = true)

    val isPriceConstrainType: Boolean
        get() = "PriceConstrain".equals(subType, ignoreCase = true)

    /**
     * Either of two subtype names counts as single receive.
     */
    val isSingleReceiveType: Boolean
        get() = "SingleReceive".equals(subType, ignoreCase = true) ||
                "StoreOffering".equals(subType, ignoreCase = true)

    // validityStartTime is in seconds
    val isValid: Boolean
        get() = validityStartTime != null && System.currentTimeMillis() >= validityStartTime.toLong() * 1000

    /**
     * True once issuedCount reaches the cap, for example 5 of 5, and also true when both counts
     * are left at their default of 0.
     */
    val isAllIssued: Boolean
        get() = maxIssuedCount <= issuedCount
}
