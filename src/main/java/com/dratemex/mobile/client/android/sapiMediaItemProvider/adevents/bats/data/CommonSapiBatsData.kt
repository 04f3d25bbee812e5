/*
 * Holds the shared video, player and session attributes sent with ad event beacons, and turns them
 * into a flat parameter map. The constructor collects session ids, site and region, player size
 * and type, the bucket, the sound state and extra string maps. toParamsMap then pairs selected
 * fields with OathAdAnalytics keys and folds in the extra maps through combineWith.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith

/**
 * Several fields are var, so values such as spaceId, site, UUID or playerType can be changed after
 * construction. As a data class, its equals, hashCode and copy also cover those mutable fields.
 */
data class CommonSapiBatsData(
    val videoPlayerEventTag: String,
    val videoPlayerPlaybackEventTag: String,
    val videoSessionId: String,
    val playerSessionId: String,
    var spaceId: String,
    var site: String,
    val region: String,
    val source: String,
    var playerRendererType: String,
    var playerVersion: String,
    val playerSize: PlayerDimensions,
    var playerType: String,
    val playerLocation: String,
    val closedCaptionsAvailable: Boolean,
    val bucket: BucketGroup,
    val viewabilityPercentage: String,
    var UUID: String?,
    var type: String,
    val lmsId: String,
    var experienceName: String?,
    val soundState: String,
    val auto: Boolean,
    val randomValue: Int,
    val loggingObject : Map<String, String>,
    val fallbackLoggingObject : List<Map<String, String>> = emptyList(),
    val refId : String?,
    val customAnalytics : Map<String, String>,
    val currentPlaylistPosition : Int
) : BatsAdData {

    /**
     * Implements BatsAdData. Each call builds a new map from the current field values, so changes
     * to the var fields show up in the next call.
     */
    override fun toParamsMap(): Map<String, Any> {
        // The map is built as Map<String, Any?> because UUID, experienceName and refId are
        // nullable. Player size becomes width x height, so 640 and 360 give "640x360". Autoplay
        // stays a Boolean and playlist position stays an Int rather than becoming strings.
        return mapOf<String, Any?>(
            OathAdAnalytics.EVENT_TAG_KEY.key to videoPlayerEventTag,
            OathAdAnalytics.PLAYBACK_EVENT_TAG_KEY.key to videoPlayerPlaybackEventTag,
            OathAdAnalytics.VIDEO_ID.key to UUID,
            OathAdAnalytics.VIDEO_TYPE.key to type,
            OathAdAnalytics.LMS_ID.key to lmsId,
            OathAdAnalytics.VIDEO_SESSION.key to videoSessionId,
            OathAdAnalytics.PLAYER_SESSION.key to playerSessionId,
            OathAdAnalytics.SITE.key to site,
            OathAdAnalytics.REGION.key to region,
            OathAdAnalytics.SRC.key to source,
            OathAdAnalytics.EXPERIENCE_NAME.key to experienceName,
            OathAdAnalytics.SPACE_ID.key to spaceId,
            OathAdAnalytics.PLAYER_RENDERER_TYPE.key to playerRendererType,
            OathAdAnalytics.PSZ.key to "${playerSize.width}x${playerSize.height}",
            OathAdAnalytics.PLAYER_VERSION.key to playerVersion,
            OathAdAnalytics.BCKT.key to bucket.value,
            OathAdAnalytics.SND.key to soundState,
            OathAdAnalytics.AUTOPLAY.key to auto,
            OathAdAnalytics.PLAYER_TYPE.key to playerType,
            OathAdAnalytics.REF_ID.key to refId,
            OathAdAnalytics.CONT.key to currentPlaylistPosition
        ).combineWith(loggingObject, customAnalytics) as Map<String, Any> // merges in the logging and custom analytics maps
    }
}
