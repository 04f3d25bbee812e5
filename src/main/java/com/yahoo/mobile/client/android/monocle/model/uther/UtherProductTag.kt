/*
 * Holds a product tag's name, images and count, with count defaulting to 0.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

data class UtherProductTag(
    val name: String? = null,
    val images: List<String>? = null,
    val count: Int = 0,
)
