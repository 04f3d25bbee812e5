/*
 * Groups a bucket name, path, region and credentials with an optional PixelFrameError, all
 * defaulting to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep

@Keep
internal data class PixelFrameCredentialInfo (
    val bucketName      : String? = null,
    val path            : String? = null,
    val region          : String? = null,
    val credentials     : PixelFrameCredential? = null,
    val error           : PixelFrameError? = null
) {
}
