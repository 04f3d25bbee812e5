/*
 * Wraps one StorePromotionCodes as result, which defaults to null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class StorePromotionCodesData(
    @JvmField
    val result: StorePromotionCodes? = null
)
