/*
 * Request body for executing a shipment: only id must be given, and note, carrier, shippingId and
 * itemIds default to null when omitted.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

@Keep
@StabilityInferred(parameters = 0)
class AucExecuteShipmentRequest(
    val id: String,
    val note: String? = null,
    val shippingMethod: AucCarrier? = null,
    val shippingId: String? = null,
    val itemIds: List<String>? = null,
)
