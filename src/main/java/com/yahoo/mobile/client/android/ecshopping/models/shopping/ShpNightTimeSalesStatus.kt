package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * Three states for night-time sales: not ready, has data, or no data.
 */
enum class ShpNightTimeSalesStatus {
    NOT_READY, HAS_DATA, NO_DATA
}
