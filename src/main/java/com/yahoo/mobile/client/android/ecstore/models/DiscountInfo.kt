/*
 * Discount terms where each of the three values defaults to 100.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class DiscountInfo(
    @JvmField val condition: Int = 100,
    @JvmField val discount: Int = 100,
    @JvmField val maximumDiscount: Int = 100
)
