/*
 * Holds one non-nullable CoBrandedCardPromotions, exposed to Java as a plain field.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class CoBrandedCardPromotionsData(
        @JvmField val coBrandedCardPromotions: CoBrandedCardPromotions
)
