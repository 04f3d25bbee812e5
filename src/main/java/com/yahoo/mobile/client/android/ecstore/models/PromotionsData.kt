/*
 * Wraps a Promotions page, which is null when absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class PromotionsData(
    val promotions: Promotions? = null
)
