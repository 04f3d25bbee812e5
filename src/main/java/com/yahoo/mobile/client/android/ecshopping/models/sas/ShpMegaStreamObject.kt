/*
 * Sealed base for stream entries; each subclass shown here adds one nullable payload.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

sealed class ShpMegaStreamObject(
    val type: ShpMegaStreamType?,
    val itemProperty: String?
)
