package com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh

import com.dratemex.mobile.ad.client.model.AdBreak
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.resolver.AdResolutionStats
import com.dratemex.mobile.ad.client.resolver.AdResolver
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * This class is the adapter that implements Skyhigh AdResolver.Listener.
 * It passes either the error info or a SapiBreakCreator built from the
 * resolver response to the HelperAvailableListener.
 */
@Suppress("unused")
class AdapterForSkyhighAndSkyhighAdsDelegate(
    private val helperAvailableListener: HelperAvailableListener,
    val mediaItem: MediaItem<*, *, *, *, *, *>?
) : AdResolver.Listener {
    lateinit var sapiBreakCreator: SapiBreakCreator

    /**
     * Reports either the error or a new SapiBreakCreator, never both; sapiBreakCreator is only set
     * on the success path.
     */
    override fun onAdBreaksAvailable(
        refId: String, adBreaks: Map<String, List<AdBreak>>, errorInfo: ErrorInfo,
        adResolutionStats: AdResolutionStats
    ) {
        // When the error info reports an error, the ad breaks are ignored and no creator is built.
        if (errorInfo.hasError()) {
            helperAvailableListener.onErrorInfo(refId, errorInfo, adResolutionStats)
        } else {
            // Replaces any creator from an earlier callback, so the property holds the latest
            // successful response.
            sapiBreakCreator = SapiBreakCreator(adBreaks, mediaItem, refId)
            helperAvailableListener.onHelperAvailable(refId, sapiBreakCreator, adResolutionStats)
        }
    }
}
