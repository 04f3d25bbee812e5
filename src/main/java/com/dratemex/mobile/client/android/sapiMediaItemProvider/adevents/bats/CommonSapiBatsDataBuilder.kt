/*
 * Assembles the common BATS data record from the builder inputs, the media item and the break
 * item. Most fields are copied straight from the inputs. Player dimensions are the only value
 * chosen by a condition.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats

import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.CommonSapiDataBuilderInputs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData

class CommonSapiBatsDataBuilder(val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
                                ) {
    /**
     * Reads the media item and the break item once, and returns a new record on each call.
     */
    fun build(): CommonSapiBatsData {

        val mediaItem = commonSapiDataBuilderInputs.mediaItem
        val breakItem = commonSapiDataBuilderInputs.breakItem

        var playerDimensions = commonSapiDataBuilderInputs.playerSize
        // Both width and height must be -1 to trigger the fallback; a size of -1 by 300 is kept as
        // given.
        if (playerDimensions.width == -1L && playerDimensions.height == -1L) {
            // Only the local variable is reassigned, to a new PlayerDimensions built from the
            // media item's container size converted to Long; the inputs object keeps its original
            // size.
            playerDimensions =  PlayerDimensions(mediaItem.containerHeight.toLong(), mediaItem.containerWidth.toLong())
        }

        // Fields are positional, so their order must match the CommonSapiBatsData constructor. A
        // missing media item identifier yields a null id. Both the primary and the fallback
        // logging objects are taken from the break item unchanged.
        return CommonSapiBatsData(commonSapiDataBuilderInputs.videoPlayerEventTag,
            commonSapiDataBuilderInputs.videoPlayerPlaybackEventTag,
            commonSapiDataBuilderInputs.videoSessionId,
            commonSapiDataBuilderInputs.playerSessionId,
            commonSapiDataBuilderInputs.spaceId,
            commonSapiDataBuilderInputs.site,
            commonSapiDataBuilderInputs.region,
            commonSapiDataBuilderInputs.source,
            commonSapiDataBuilderInputs.playerRendererType,
            commonSapiDataBuilderInputs.playerVersion,
            playerDimensions,
            commonSapiDataBuilderInputs.playerType,
            commonSapiDataBuilderInputs.playerLocation,
            commonSapiDataBuilderInputs.closedCaptionsAvailable,
            commonSapiDataBuilderInputs.bucketGroup,
            "yet to calculate",
            mediaItem.mediaItemIdentifier?.id,
            mediaItem.type,
            mediaItem.lmsId,
            mediaItem.experienceName,
            commonSapiDataBuilderInputs.soundState,
            commonSapiDataBuilderInputs.auto,
            commonSapiDataBuilderInputs.randomValue,
            breakItem.loggingObject,
            breakItem.fallbackLoggingObject,
            breakItem.refId,
            mediaItem.customAnalytics,
            commonSapiDataBuilderInputs.currentPlaylistPosition
            )

    }
}
