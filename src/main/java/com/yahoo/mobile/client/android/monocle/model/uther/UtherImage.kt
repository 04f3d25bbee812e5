/*
 * An image URL with its width and height, each 0 when absent.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

data class UtherImage(
    val url: String? = null,
    val width: Int = 0,
    val height: Int = 0,
)
