/*
 * A default shipment name with its count as a number, unlike the string count of
 * MNCDefaultShipment.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

data class UtherDefaultShipment(
    val name: String? = null,
    val count: Int = 0,
)
