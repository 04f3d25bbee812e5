/*
 * Wraps an AdResolver so that ad-break preparation and ad resolution share one ClientConfig and
 * report to every registered listener. Each request hands the resolver an anonymous listener that
 * forwards its result to the listener list held here. prepareAndMayResolveAdBreaks writes the
 * experience name and size into the config before it resolves.
 */
package com.dratemex.mobile.ad.client

import android.os.CancellationSignal
import com.dratemex.mobile.ad.client.model.AdBreak
import com.dratemex.mobile.ad.client.model.AdV1
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.resolver.AdResolutionStats
import com.dratemex.mobile.ad.client.resolver.AdResolver

class Skyhigh(private val clientConfig: ClientConfig,
              private val adResolver: AdResolver) {
    fun prepareAndMayResolveAdBreaks(refId: String, adConfig: String, resolve: String, experienceName: String,height: Int, width: Int ): CancellationSignal {
        // This mutates the shared clientConfig, so later resolveAdBreaks calls also use the last
        // experience name, height and width set here.
        clientConfig.setConfigValues(experienceName, height, width);
        return adResolver.prepareAndMayResolveAdBreaks(refId, adConfig,clientConfig, resolve, object : AdResolver.Listener {
            override fun onAdBreaksAvailable(
                refId: String,
                adBreaks: Map<String, List<AdBreak>>,
                errorInfo: ErrorInfo,
                adResolutionStats: AdResolutionStats
            ) {
                // The list is read when the callback fires, so listeners added after the request
                // still receive it.
                listeners.forEach { listener ->
                    listener.onAdBreaksAvailable(refId, adBreaks, errorInfo, adResolutionStats)
                }
            }
        })
    }

    private val listeners = mutableListOf<AdResolver.Listener>()
    /**
     * No duplicate check: a listener added twice is notified twice.
     */
    fun addAdResolverListener(adResolverListener: AdResolver.Listener) {
        listeners.add(adResolverListener)
    }

    fun resolveAdBreaks(refId: String, adBreaks: List<AdBreak>): CancellationSignal {
        return adResolver.resolveAdBreaks(refId, adBreaks, clientConfig, object : AdResolver.Listener {
            override fun onAdsAvailable(
                refId: String,
                ads: List<AdV1>,
                errorInfo: ErrorInfo,
                adResolutionStats: AdResolutionStats
            ) {
                listeners.forEach { listener ->
                    listener.onAdsAvailable(refId, ads, errorInfo, adResolutionStats)
                }
            }
        })
    }
}
