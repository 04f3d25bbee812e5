package com.yahoo.mobile.client.android.monocle.model.uther3

/**
 * An image; width and height come as strings.
 */
data class UtherImage(
    val url: String? = null,
    val width: String? = null,
    val height: String? = null,
)
