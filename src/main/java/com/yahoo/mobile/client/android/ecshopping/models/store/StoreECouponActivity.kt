/*
 * Holds one store e-coupon campaign as nullable strings and two counters, and derives a link key,
 * a numeric amount and status checks from them. The nested StoreEcouponActivities groups a list of
 * these with totals.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import android.net.Uri
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import kotlin.jvm.JvmField

class StoreECouponActivity(
    @JvmField val activityId: String? = null,
    @JvmField val title: String? = null,
    @JvmField val storeId: String? = null,
    @JvmField val description: String? = null,
    @JvmField val activityStartTime: String? = null,
    @JvmField val activityEndTime: String? = null,
    @JvmField val validityStartTime: String? = null,
    @JvmField val validityEndTime: String? = null,
    @JvmField val money: String? = null,
    @JvmField val shoppingPrice: String? = null,
    @JvmField val subType: String? = null,
    @JvmField val link: String? = null,
    @JvmField val imageUrl: String? = null,
    @JvmField val status: String? = null,
    @JvmField val issuedCount: Int = 0,
    @JvmField val maxIssuedCount: Int = 0,
    @JvmField val name: String? = null
) : GsonDataModel() {

    // Taken from the "s" query parameter of the link
    val securityKey: String?
        get() = link.let {
            // A null or empty link gives null without parsing; otherwise the key is read from the
            // parsed URI.
            if (it.isNullOrEmpty()) null
            else Uri.parse(link).getQueryParameter("s")
        }

    fun getMoneyValue(): Int {
        try {
            // A null amount gives 0, and a non-integer such as "12.5" fails toInt and also falls
            // back to 0.
            return money?.toInt() ?: 0
        } catch (ignore: NumberFormatException) {
            return 0
        }
    }

    /**
     * With both counters at their default 0 this is true.
     */
    fun isAllIssued() = maxIssuedCount <= issuedCount

    /**
     * Matching ignores case, and a null status or subType never matches.
     */
    fun isFinished() = status.equals("Finished", ignoreCase = true)
    fun isSingleReceiveType() = subType.equals("SingleReceive", ignoreCase = true) || subType.equals("StoreOffering", ignoreCase = true)
    fun isPriceConstrainType() = subType.equals("PriceConstrain", ignoreCase = true)

    // validityStartTime is in seconds
    fun isValid(): Boolean {
        // Seconds become milliseconds before comparing, so "60" means 60000 ms; a null start time
        // means not valid.
        return validityStartTime != null && System.currentTimeMillis() >= validityStartTime!!.toLong() * 1000
    }

    class StoreEcouponActivities(
        @JvmField val activity: List<StoreECouponActivity>? = null,
        @JvmField val total: Int = 0,
        @JvmField val hiddenCount: Int = 0
    ) : GsonDataModel() {

        companion object {
            /**
             * A shared empty value with a null list and zero counts.
             */
            @JvmField
            val NOT_FOUND = StoreEcouponActivities()
        }
    }
}
