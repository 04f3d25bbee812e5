/*
 * Declares the session, player and media values that common data builders read when assembling
 * event data.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup

interface CommonDataBuilderInputsI {
    val videoSessionId: String
    val randomValue: Int
    val playerSessionId: String
    /**
     * Only playerType, playerVersion, spaceId and site are var, so implementers must let them be
     * reassigned.
     */
    var playerType: String
    var playerVersion: String
    var spaceId: String
    var site: String
    val source: String
    val soundState: String
    val bucketGroup: BucketGroup
    val auto: Boolean
    val videoPlayerPlaybackEventTag: String
    val videoPlayerEventTag: String
    val currentPlaylistPosition: Int
    val region: String
    /**
     * Nullable, with every type argument star-projected, so a media item of any type fits.
     */
    val mediaItem: MediaItem<*, *, *, *, *, *>?
    val closedCaptionsAvailable: Boolean
    /**
     * Position may be absent, as may breakItem below, so readers must handle null.
     */
    val positionMs: Long?
    val playerRendererType: String
    val playerSize: PlayerDimensions
    val playerLocation: String
    val breakItem: BreakItem?
}
