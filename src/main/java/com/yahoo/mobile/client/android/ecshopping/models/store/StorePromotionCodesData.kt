/*
 * Wraps one optional StorePromotionCodes under a result field.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

data class StorePromotionCodesData(
    @JvmField
    val result: StorePromotionCodes? = null
)
