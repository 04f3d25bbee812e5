/*
 * Holds mutable player tuning values that other code reads: buffer and adaptation settings,
 * timeouts, cache size, sync options, an HTTP client and a DRM license URL. DEFAULT is one shared
 * instance, so changing its fields affects every caller that uses it. ntpClock stays null until
 * initializeNtpClock succeeds.
 */
package com.dratemex.mobile.client.android.player

import android.content.Context
import com.lyft.kronos.AndroidClockFactory
import com.lyft.kronos.KronosClock
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Configuration of various player service values.
 */
class PlayerConfig {

    companion object {
        @JvmField
        val DEFAULT = PlayerConfig()

        /**
         * Compile-time defaults, in milliseconds, copied into the matching mutable buffer fields
         * below.
         */
        const val EXO_MIN_BUFFER_MS = 15000
        const val EXO_MAX_BUFFER_MS = 30000
        const val EXO_BUFFER_FOR_PLAYBACK_MS = 100
        const val EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000
    }

    var isRetainBackBufferFromKeyframeEnabled = false
    var cacheDRMKeys = false
    var isYCrashManagerEnabled = false
    var playbackClockTickIntervalMs: Int = 1000
    var ntpClock: KronosClock? = null
    var videoStallTimeout = 30000L // In millis

    var isUseCustomAdaption = true
    var isUseCustomBandwidthMeter = true
    var isUseCustomLoadControl = true

    var exoCollectionIntervalMs = 100
    var exoBandwidthFactor = 0.75f
    var exoBandwidthMeterSampleQueueLength = 30
    var exoBandwidthMeterInstanceSampleQueueLength = 5
    var exoMinBufferMs = EXO_MIN_BUFFER_MS // In millis
    var exoMaxBufferMs = EXO_MAX_BUFFER_MS // In millis
    var exoBufferForPlaybackAfterRebufferMs = EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS // In millis
    var exoBufferForPlaybackMs = EXO_BUFFER_FOR_PLAYBACK_MS
    var exoMaxInitialBitrate = 800000
    var exoMinDurationForQualityIncrease = 8000 //In millis
    var exoMinDurationForQualityIncreaseAfterRebuffer = 25000 //In millis
    var exoMaXDurationForQualityDecrease = 15000 //In millis
    var exoMinDurationToRetainAfterDiscard = 25000 //In millis
    var abrAnalyticsMode: Int = 2
    var exoSwitchManagerTimerIntervalMs = 1000
    val liveVideoPauseTimeout = 20000
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    var mp4CacheSize = 20 * 1024 * 1024 // 20MB
    var w3ServerUrl = "wss://w3s.sync-service.example/sync/"
    var androidSyncOffsetMs = 2000L
    var useServerSync = true

    /**
     * Empty by default, so no device is listed unless a caller assigns a list.
     */
    var surfaceWorkaroundDeviceList: List<String> = ArrayList()

    /**
     * Built in init with a 10 s connect timeout, a 30 s read timeout and the shared player
     * interceptor. It is a var, so callers may replace it.
     */
    var okHttpClient: OkHttpClient
    /**
     * The setter is private, so only setDRMLicenseURL changes this value.
     */
    var DRMLicenseUrl = "https://license.drm-service.example/wv"
        private set

    init {
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .addInterceptor(PlayerOkHttpInterceptor.getInstance().interceptor)
            .build()
    }

    fun setDRMLicenseURL(licenseURL: String) {
        DRMLicenseUrl = licenseURL
    }

    /**
     * A null list throws into the catch block, which leaves ntpClock as it was. An empty list uses
     * the factory's defaults, and a non-empty list supplies the servers.
     */
    fun initializeNtpClock(context: Context, ntpServerList: List<String>?) {
        try {

            if(ntpServerList == null) {
                throw NullPointerException()
            }

            ntpClock = if (ntpServerList.isEmpty()) {
                AndroidClockFactory.createKronosClock(context)
            } else {
                AndroidClockFactory.createKronosClock(
                    context,
                    null,
                    ntpServerList
                )
            }

            // Starts syncing in the background. An exception from creating the clock or from
            // starting the sync is swallowed by the empty catch.
            ntpClock?.syncInBackground()
        } catch (e: Exception) {
        }
    }
}
