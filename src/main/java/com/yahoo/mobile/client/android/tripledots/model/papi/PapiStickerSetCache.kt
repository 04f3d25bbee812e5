/*
 * Pairs a creation timestamp kept as a string with an optional Long duration.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiStickerSetCache(
    val createdTs: String? = null,
    val durationMs: Long? = null
)
