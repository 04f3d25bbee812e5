package com.dratemex.mobile.client.android.mediaitemprovider.data

import androidx.annotation.StringDef

/**
 * Marks the type of source as one of four possible values.
 */
@StringDef(SourceType.VOD, SourceType.LIVE, SourceType.LIVE_CHANNEL, SourceType.AUDIO)
@Retention(AnnotationRetention.SOURCE)
annotation class SourceType {
    companion object {
        /**
         * VOD: this media item contains media that only plays back a pre-recorded clip
         */
        const val VOD = "vod"
        /**
         * LIVE: this media item contains media that only plays back a live event
         */
        const val LIVE = "live"
        /**
         * LIVE_CHANNEL: this correlates to the situation where the media item contains just a
         * single live channel. Media can be switched within the channel through the use of
         * configurations
         */
        const val LIVE_CHANNEL = "liveChannel"
        /**
         * AUDIO: prioritizes audio delivery over video.
         */
        const val AUDIO = "audio"
    }
}
