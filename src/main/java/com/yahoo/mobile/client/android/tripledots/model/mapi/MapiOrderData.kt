/*
 * Holds at most one MapiOrder, which stays null unless supplied.
 */
package com.yahoo.mobile.client.android.tripledots.model.mapi

data class MapiOrderData(
    val order: MapiOrder? = null
)
