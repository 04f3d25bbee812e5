package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * Level is null when the payload carries none.
 */
data class ShpCurrentStatus(
    @JvmField val level: String? = null
)
