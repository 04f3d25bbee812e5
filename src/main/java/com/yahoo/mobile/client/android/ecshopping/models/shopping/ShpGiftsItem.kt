/*
 * Holds a gift item's title, null by default, with value-based equality from the data class.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpGiftsItem(
        val title: String? = null
)
