/*
 * Holds an access key id, secret access key and session token, each nullable.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep

@Keep
internal data class PixelFrameCredential (
    val accessKeyId     : String? = null,
    val secretAccessKey : String? = null,
    val sessionToken    : String? = null
) {
}
