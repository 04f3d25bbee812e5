/*
 * Carries two optional escrow status identifiers parsed from JSON.
 */
package com.yahoo.mobile.client.android.tripledots.model.mapi

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.tripledots.model.typeadapter.MapiEscrowDeserializer

/**
 * Gson parses this type with MapiEscrowDeserializer, not field reflection.
 */
@JsonAdapter(MapiEscrowDeserializer::class)
data class MapiEscrow(
    val statusFilterId: String? = null,
    val statusId: String? = null
)
