/*
 * Nests an optional cache descriptor and a list of sticker suites under an optional subject.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiStickerSet(
    val cache: PapiStickerSetCache? = null,
    val subject: String? = null,
    val stickerSuites: List<PapiStickerSuites>? = null
)
