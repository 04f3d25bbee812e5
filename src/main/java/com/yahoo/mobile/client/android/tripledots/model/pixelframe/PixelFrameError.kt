/*
 * Holds an optional numeric error code and message.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep

@Keep
data class PixelFrameError (
    val code            : Int? = null,
    val message         : String? = null
) {
}
