/*
 * Builds the CommonSapiDataBuilderInputs from which the delegate extensions create every ad event.
 * It combines fixed literal player fields with values read from the event's video and player
 * sessions, the provider config singleton, SnoopyManager's static space id and a fresh random int
 * on each call.
 */
package com.yahoo.mobile.client.android

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.CommonSapiDataBuilderInputs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

/**
 * The mediaItem and breakItem casts throw unless they hold a SapiMediaItem and a non-null
 * SapiBreakItem, so this may only be called for events that carry both.
 */
fun TelemetryEventWithMediaItem.createCommonSapiBatsInputData(): CommonSapiDataBuilderInputs {
    return CommonSapiDataBuilderInputs(
            closedCaptionsAvailable = false,
            playerType = "vsdk-android",
            videoPlayerEventTag = "V",
            videoPlayerPlaybackEventTag = "pb",
            playerVersion = "8.10.7.0",
            playerRendererType ="exoplayer2",
            playerLocation = "app",
            randomValue = nextRandomInt(),
            site = oathVideoAnalyticsConfigAppName,
            region = sapiConfig.region,
            spaceId = SnoopyManager.getSpaceIdStatic(),
            source = "csai",
            bucketGroup = sapiConfig.bucketGroup,
            videoSessionId = videoSession.videoSessionId,
            playerSessionId = playerSession.playerSessionId,
            soundState = videoSession.muteLevel.toString(),
            auto = videoSession.isAutoplay,
            mediaItem = mediaItem as SapiMediaItem,
            breakItem = breakItem as SapiBreakItem,
            positionMs = videoSession.currentPositionMs,
            playerSize = playerSession.playerDimensions,
            currentPlaylistPosition = videoSession.currentPlaylistPosition)
}

/**
 * The getter fetches the instance on every access, so region and bucketGroup are read at call
 * time.
 */
private val sapiConfig: SapiMediaItemProviderConfig
    get() = SapiMediaItemProviderConfig.getInstance()
