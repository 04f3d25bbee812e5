package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpMegaStreamConverter

/**
 * Represents a mega stream with its request id and stream objects.
 */
@JsonAdapter(ShpMegaStreamConverter::class)
class ShpMegaStream(
        val requestId: String?,
        val ccode: String?,
        val stream: List<ShpMegaStreamObject>
)
