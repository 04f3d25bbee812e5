/*
 * Runs the given block on a SapiMediaItem only when its statusCode is non-empty and
 * YVideoErrorCodes reports it as an error.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.extension

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.YVideoErrorCodes

fun SapiMediaItem.onSapiError(block: SapiMediaItem.() -> Unit) {
    if (!statusCode.isNullOrEmpty() && YVideoErrorCodes.isError(statusCode)) {
        block(this)
    }
}
