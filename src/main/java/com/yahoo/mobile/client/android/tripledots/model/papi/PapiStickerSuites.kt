/*
 * Bundles a suite id and menu image URL with that suite's optional list of stickers.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiStickerSuites(
    val id: String? = null,
    val menuImageUrl: String? = null,
    val stickers: List<PapiSticker>? = null
)
