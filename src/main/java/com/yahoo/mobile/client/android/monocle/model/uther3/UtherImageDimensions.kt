/*
 * The small and large version of one image; either may be null.
 */
package com.yahoo.mobile.client.android.monocle.model.uther3

data class UtherImageDimensions(
    val small: UtherImage? = null,
    val large: UtherImage? = null,
)
