/*
 * Builds Comscore reporting inputs from a telemetry event that carries a media item. It uses the
 * shared provider config, the video session's total duration and the event's live flag.
 */
package com.dratemex.mobile.client.android.comscore.extensions

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.comscore.ComscoreDataInputs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

fun TelemetryEventWithMediaItem.createComscoreInputData(): ComscoreDataInputs? {
    return if (mediaItem is SapiMediaItem) {
        ComscoreDataInputs(mediaItem as SapiMediaItem,
                SapiMediaItemProviderConfig.getInstance(),
                videoSession.totalDurationMs,
                isLive)
    } else {
        // A null media item, or any media item that is not a SapiMediaItem, produces null.
        null
    }
}
