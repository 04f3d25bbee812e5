package com.yahoo.mobile.client.android

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.CommonSapiDataBuilderInputs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

/**
 * Every ad event above builds its common BATS inputs here; the SDK fields are fixed literals and
 * the rest come from the event's sessions, config and SnoopyManager.
 */
fun TelemetryEventWithMediaItem.createCommonSapiBatsInputData(): CommonSapiDataBuilderInputs {
    // withSideEffect is always false for inputs built here.
    return CommonSapiDataBuilderInputs(
            withSideEffect = false,
            sdkName = "vsdk-android",
            sdkVersionNumber = "V",
            clientIdentifier = "pb",
            sdkVersion = "8.10.7.0",
            mediaPlayerType ="exoplayer2",
            appVersionName = "app",
            upperCaseRandomString = nextRandomInt(),
            configAppName = oathVideoAnalyticsConfigAppName,
            configAreaCode = sapiConfig.region,
            configYLive = SnoopyManager.getSpaceIdStatic(),
            adType = "csai",
            configBucketGroup = sapiConfig.bucketGroup,
            videoSessionId = videoSession.videoSessionId,
            playerSessionId = playerSession.playerSessionId,
            muteLevel = videoSession.muteLevel,
            isAutoPlay = videoSession.isAutoplay,
            amaMediaItem = mediaItem as SapiMediaItem,
            amaBreakItem = breakItem as SapiBreakItem,
            currentVideoPosition = videoSession.currentPositionMs,
            playerDimensions = playerSession.playerDimensions,
            currentPlaylistPosition = videoSession.currentPlaylistPosition)
}

/**
 * Reads the config instance on every access rather than caching it, so region and bucket group
 * reflect the instance current at build time.
 */
private val sapiConfig: SapiMediaItemProviderConfig
    get() = SapiMediaItemProviderConfig.getInstance()
