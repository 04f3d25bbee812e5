/*
 * Holds a total count beside a mutable coupon list that the editor interface changes in place; the
 * received-ID set is computed from that same list on each call.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.yahoo.mobile.client.android.ecshopping.datamanager.DataCollectionEditor
import java.util.Collections

data class StoreCoupons(
    @JvmField val total: Int = 0,
    @JvmField val ecoupon: MutableList<StoreCoupon>? = null
) : DataCollectionEditor<StoreCoupon> {
    /**
     * Duplicate activity IDs collapse into one entry, and a null list gives an empty set.
     */
    fun getReceivedCouponIdSet(): Set<String> {
        return ecoupon
            ?.filter { it.isReceived() }
            ?.map { it.activityId }
            ?.toSet()
            ?: Collections.emptySet()
    }

    /**
     * Returns false when the list is null, so NOT_FOUND accepts no items; neither edit method
     * changes total.
     */
    override fun insertDataItem(item: StoreCoupon): Boolean {
        return ecoupon?.add(item) ?: false
    }

    /**
     * Removes the first coupon equal by data-class equality; gives null if none matches or the
     * list is null.
     */
    override fun removeDataItem(item: StoreCoupon): StoreCoupon? {
        return if (ecoupon?.remove(item) == true) item else null
    }

    companion object {
        @JvmField val NOT_FOUND = StoreCoupons()
    }
}
