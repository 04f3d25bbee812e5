/*
 * Groups a sticker's optional name with two optional PapiImage references, each defaulting to
 * null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiSticker(
    val name: String? = null,
    val src: PapiImage? = null,
    val thumbnail: PapiImage? = null
)
