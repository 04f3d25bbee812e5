/*
 * Builds Comscore reporting inputs from a live in-stream break event. It pairs the break's current
 * media item with the shared provider config, the break item's duration and the event's live flag.
 */
package com.dratemex.mobile.client.android.comscore.extensions

import com.dratemex.mobile.client.android.analytics.events.player.AbstractLiveInStreamBreakItemEvent
import com.dratemex.mobile.client.android.comscore.ComscoreDataInputs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

fun AbstractLiveInStreamBreakItemEvent.createComscoreInputData(): ComscoreDataInputs? {
    return if (liveInStreamBreakItem.currentMediaItem is SapiMediaItem) {
        ComscoreDataInputs(liveInStreamBreakItem.currentMediaItem as SapiMediaItem,
                SapiMediaItemProviderConfig.getInstance(),
                liveInStreamBreakItem.durationMS,
                isLive)
    } else {
        // Any current media item that is not a SapiMediaItem yields no inputs, so callers must
        // handle null.
        null
    }
}
