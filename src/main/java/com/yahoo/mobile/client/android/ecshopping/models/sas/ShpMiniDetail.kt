/*
 * Holds the mini detail items, defaulting to an empty list when none are given.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpMiniDetail(
    val miniDetail: List<ShpMiniDetailItem> = emptyList()
)
