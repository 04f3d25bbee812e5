/*
 * Wraps the optional status carried by a mobile log response.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpSherpaMobileLog(
    val status: ShpSherpaStatus?
)
