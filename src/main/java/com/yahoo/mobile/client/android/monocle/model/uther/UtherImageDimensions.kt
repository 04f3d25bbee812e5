package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * One image in up to three sizes.
 */
data class UtherImageDimensions(
    val small: UtherImage? = null,
    val large: UtherImage? = null,
    val xlarge: UtherImage? = null,
)
