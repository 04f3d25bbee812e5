/*
 * A seller of the v2 listing with store tags and product images; every field defaults to null when
 * absent.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

data class UtherSeller(
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val logoUrl: String? = null,
    val count: String? = null,
    val property: String? = null,
    val storeTag: List<String>? = null,
    val productImages: List<UtherImage>? = null,
)
