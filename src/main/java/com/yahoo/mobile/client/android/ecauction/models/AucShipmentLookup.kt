@file:JvmName("AucShipmentLookup")

package com.yahoo.mobile.client.android.ecauction.models

/**
 * The shipment whose MAPI code is [mapiValue] (e.g. ".sh"), or null when none has it; lets Java
 * callers, which cannot build a [MapiValue], look shipments up by code.
 */
fun shipmentOfMapiValue(mapiValue: String): AucShipment? = AucShipment.of(MapiValue(mapiValue))
