/*
 * Requests preroll ad breaks from a Skyhigh client and relays each result to the caller's
 * AdBreakResponseListener. getAdBreak gives each request a random refId, starts resolution and
 * registers an AdBreakRequestTimeOutManager under that refId in trackRequests. Results come back
 * through onHelperAvailable or onErrorInfo, which both drop the tracked entry. Both also silently
 * consume refIds found in cancelledRequests, and otherwise report a break (or null) plus a
 * resolution record. getAdBreak must run before any callback, because the response listener is a
 * lateinit field that only getAdBreak assigns.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import com.dratemex.mobile.ad.client.Skyhigh
import com.dratemex.mobile.ad.client.SkyhighFactory
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService
import com.dratemex.mobile.ad.client.resolver.AdResolutionStats
import com.dratemex.mobile.ad.client.resolver_thunderball.ThunderballAdResolver
import com.dratemex.mobile.ad.client.resolver_thunderball.ThunderballConfig
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import java.util.UUID

/**
 * Constructor defaults come from the companion; vastEventProcessor and batsEventProcessor there
 * are lateinit, so they must be assigned before constructing with those defaults.
 */
class SkyhighAdsDelegate<T : SapiMediaItem>(
    localSkyhighFactory: SkyhighFactory = skyhighFactory,
    localVastEventProcessor: VastEventProcessor = Companion.vastEventProcessor,
    localBatsEventProcessor: BatsEventProcessor = Companion.batsEventProcessor,
    localSapiMediaItemProviderConfig: SapiMediaItemProviderConfig = sapiConfig
) : AdsDelegate<T>, HelperAvailableListener {

    /**
     * Assigned only in getAdBreak; a callback arriving earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adBreakResponseListener: AdBreakResponseListener<Break<*>>

    /**
     * One Skyhigh client per delegate, created once at construction and reused for every request.
     */
    private val skyhigh = localSkyhighFactory.create()

    val vastEventProcessor = localVastEventProcessor

    val batsEventProcessor = localBatsEventProcessor

    val sapiMediaItemProviderConfig = localSapiMediaItemProviderConfig

    var mediaItem: MediaItem<*, *, *, *, *, *>? = null

    /**
     * Maps each pending refId to its timeout manager; the same map instance is handed to every
     * manager.
     */
    val trackRequests = mutableMapOf<String, AdBreakRequestTimeOutManager>()

    /**
     * RefIds whose results must be dropped; this class only reads and removes entries, and the
     * first callback for a refId consumes it.
     */
    val cancelledRequests = mutableSetOf<String>()

    init {
        // Passes this delegate as the HelperAvailableListener, so resolver events reach
        // onHelperAvailable and onErrorInfo.
        skyhigh.addAdResolverListener(
            AdapterForSkyhighAndSkyhighAdsDelegate(
                this,
                mediaItem
            )
        )
    }

    companion object {

        const val TIME_END_OF_SOURCE = Long.MIN_VALUE

        const val DEFAULT_SKIP_OFFSET = -1f

        lateinit var vastEventProcessor: VastEventProcessor
        lateinit var batsEventProcessor: BatsEventProcessor
        var skyhighFactory: SkyhighFactory = testingSkyhighFactory

        /**
         * The getter builds a new factory object on every access, and each create() reads the
         * current config again.
         */
        val testingSkyhighFactory: SkyhighFactory
            get() = object : SkyhighFactory {
                override fun create(): Skyhigh {
                    val skyConfig = sapiConfig
                    val thunderballConfig = ThunderballConfig(
                        skyConfig.thunderballAdsEndpoint,
                        skyConfig.thunderballAdbreaksEndpoint
                    )
                    val networkService =
                        DefaultNetworkService(Application())
                    val responseParser = ThunderballAdResolver(
                        thunderballConfig,
                        networkService
                    )
                    // Fills the config's user-agent format with "release; model; device" and then
                    // "Mobile" for smartphones or an empty string otherwise.
                    val ua = String.format(
                        skyConfig.newSapiUserAgent,
                        Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + Build.DEVICE,
                        if (skyConfig.isSmartPhone) "Mobile" else ""
                    )
                    val requestHeaders = mapOf(
                        "Cookie" to skyConfig.cookieHeader,
                        "User-Agent" to ua
                    )
                    val clientConfig = ClientConfig(
                        requestHeaders,
                        "8.10.7.0",
                        "8.10.7.0",
                        skyConfig.site,
                        "android",
                        skyConfig.region,
                        skyConfig.devType,
                        "",
                        "site"
                    )
                    return Skyhigh(clientConfig, responseParser)
                }
            }

        /**
         * Reads the config singleton on every access rather than caching it.
         */
        val sapiConfig: SapiMediaItemProviderConfig
            get() = SapiMediaItemProviderConfig.getInstance()
    }

    /**
     * Stops each manager's signal and timer, then forgets them all; cancelledRequests is left
     * untouched.
     */
    private fun cancelAll() {
        for (request in trackRequests.values) {
            request.cancelSignalAndTimer()
        }
        trackRequests.clear()
    }

    /**
     * Stops only the timer; an unknown refId is a no-op for both steps.
     */
    private fun removeTrackRequest(refId: String) {
        trackRequests[refId]?.cancelTimer()
        trackRequests.remove(refId)
    }

    /**
     * Latency fields are filled only when a start time was tracked, e.g. start 1000 and now 1250
     * gives adResolutionLatencyMs 250; with -1 the item carries no timings.
     */
    private fun buildTimedBreakItem(
        startTime: Long,
        adResolutionStats: AdResolutionStats
    ): SapiBreakItem {
        val timedBreakItem = SapiBreakItem.builder()
            .build()

        if (startTime != -1L) {
            timedBreakItem.adResolutionLatencyMs = System.currentTimeMillis() - startTime
            timedBreakItem.networkLatencyMs = adResolutionStats.networkLatencyMs
            timedBreakItem.responseParseTimeMs = adResolutionStats.responseParseTimeMs
        }

        return timedBreakItem
    }

    /**
     * Builds the item reported on errors so the listener can match it to its request by refId.
     */
    private fun buildBreakItemWithRefId(
        adRequestRefId: String,
        adResolutionStats: AdResolutionStats
    ): SapiBreakItem {
        val breakItem = SapiBreakItem.builder()
            .build()

        breakItem.refId = adRequestRefId
        breakItem.adResolutionLatencyMs = adResolutionStats.networkLatencyMs
        breakItem.networkLatencyMs = adResolutionStats.networkLatencyMs
        breakItem.responseParseTimeMs = adResolutionStats.responseParseTimeMs

        return breakItem
    }

    /**
     * Holds only the latest request's id; each getAdBreak overwrites it, while callbacks use the
     * refId they are given.
     */
    var refId: String = ""

    private fun generateRefId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Overwrites the timings on every item of the break with the same values; a null item list is
     * skipped.
     */
    private fun applyLatencies(
        adResolutionLatency: Long,
        sapiBreak: SapiBreak, adResolutionStats: AdResolutionStats
    ) {
        sapiBreak.breakItems?.forEach {
            it.adResolutionLatencyMs = adResolutionLatency
            it.networkLatencyMs = adResolutionStats.networkLatencyMs
            it.responseParseTimeMs = adResolutionStats.responseParseTimeMs
        }
    }

    override fun onErrorInfo(
        refId: String,
        errorInfo: ErrorInfo,
        adResolutionStats: AdResolutionStats
    ) {
        // Consuming the entry means a second callback for the same refId would be reported
        // normally.
        if (cancelledRequests.contains(refId)) {
            cancelledRequests.remove(refId)
            return
        }
        // Order is: resolution report with the error code, then untrack, then a null break.
        adBreakResponseListener.onAdResolution(
            buildBreakItemWithRefId(refId, adResolutionStats),
            errorInfo.errorCode,
            errorInfo.errorMessage
        )
        removeTrackRequest(refId)
        adBreakResponseListener.onAdBreakAvailable(null)
    }

    override fun onHelperAvailable(
        refId: String,
        sapiBreakCreator: SapiBreakCreator,
        adResolutionStats: AdResolutionStats
    ) {

        // -1 marks a request whose start time is not tracked
        val adResolutionStartTimeForSkyhigh =
            trackRequests[refId]?.let { it.adResolutionStartTimeForSkyhigh } ?: -1L
        // Untracked before the cancelled check so the timer also stops for cancelled requests.
        removeTrackRequest(refId)
        if (cancelledRequests.contains(refId)) {
            cancelledRequests.remove(refId)
            return
        }

        val sapiBreak = sapiBreakCreator.getSapiBreakWithLogicallyMergedBreakItems()

        if (adResolutionStartTimeForSkyhigh != -1L) {
            applyLatencies(
                System.currentTimeMillis() - adResolutionStartTimeForSkyhigh, sapiBreak,
                adResolutionStats
            )
        }

        // The non-null assertion throws if the creator returns a break whose item list is null; an
        // empty list reports a null break followed by a timed item with code 0 and an empty
        // message.
        if (sapiBreak.breakItems!!.isEmpty()) {
            adBreakResponseListener.onAdBreakAvailable(null)
            adBreakResponseListener.onAdResolution(
                buildTimedBreakItem(adResolutionStartTimeForSkyhigh, adResolutionStats),
                0,
                ""
            )
        } else {
            adBreakResponseListener.onAdBreakAvailable(sapiBreak)
            // Only the first item is reported as the resolution record, after the whole break has
            // been delivered.
            sapiBreak.breakItems?.get(0)?.let {
                adBreakResponseListener.onAdResolution(it, 0, "")
            }
        }
    }

    /**
     * Each call replaces the shared response listener, so callbacks for earlier refIds still
     * pending also go to the newest listener.
     */
    @SuppressLint("CheckResult")
    override fun getAdBreak(mediaItem: T, responseListener: AdBreakResponseListener<Break<*>>) {
        this.mediaItem = mediaItem
        this.adBreakResponseListener = responseListener
        this.refId = generateRefId()

        // Captured before the prepare call, so measured latency includes that call's own time.
        val startTime: Long = System.currentTimeMillis()
        val signal = skyhigh.prepareAndMayResolveAdBreaks(
            this.refId,
            mediaItem.vrm.toString(),
            "preroll",
            mediaItem.experienceName.toString(),
            mediaItem.containerHeight,
            mediaItem.containerWidth
        )

        // Timeout length comes from the instance's config, not the companion's singleton.
        val timeoutDurationMs = sapiMediaItemProviderConfig.timeoutDurationMs

        val timeoutManager = AdBreakRequestTimeOutManager(
            this.refId,
            signal,
            adBreakResponseListener,
            trackRequests,
            cancelledRequests,
            startTime,
            timeoutDurationMs
        )

        // Registered only after prepareAndMayResolveAdBreaks returns, so a result delivered during
        // that call finds no entry and is treated as untracked (-1).
        trackRequests[this.refId] = timeoutManager
    }

    /**
     * Stops all tracked requests without marking them in cancelledRequests.
     */
    override fun cancel() {
        cancelAll()
    }

    override fun setAdBreakEventListener(adBreakEventListener: AdBreakEventListener) {
        // Not using
    }
}
