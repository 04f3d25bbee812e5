/*
 * Wraps BankPromotions in a plain class, and the field may be null.
 */
package com.yahoo.mobile.client.android.ecstore.models

class BankPromotionsData(
    val bankPromotions: BankPromotions? = null
)
