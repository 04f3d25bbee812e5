/*
 * Holds a page of coupons with the next-page offset and total result count; EMPTY is a shared
 * all-default instance.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

import java.util.ArrayList

import kotlin.jvm.JvmField

data class ECCouponList(
        @JvmField val coupons: ArrayList<ECCoupon> = arrayListOf(),
        @JvmField val nextOffset: Int = 0,
        @JvmField val resultsTotal: Int = 0
) : GsonDataModel() {

    companion object {
        @JvmField
        val EMPTY = ECCouponList()
    }
}
