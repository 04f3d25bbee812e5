/*
 * Holds a daily shop entry as an optional title and link, both null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpShopDailyItem(
        val title: String? = null,
        val link: String? = null
)
