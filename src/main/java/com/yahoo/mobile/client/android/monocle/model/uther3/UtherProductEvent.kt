/*
 * Plain holder for one product event: id, labels, start and end times as strings, and image sizes,
 * each optional and defaulting to null.
 */
package com.yahoo.mobile.client.android.monocle.model.uther3

class UtherProductEvent(
    val id: String? = null,
    val title: String? = null,
    val tag: String? = null,
    val type: String? = null,
    val startTs: String? = null,
    val endTs: String? = null,
    val images: List<UtherImageDimensions>? = null
)
