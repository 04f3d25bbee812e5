/*
 * Defines one abstract contract for the video settings. Almost every member is an abstract getter
 * that a concrete provider answers, and a few setters take run-time overrides. setDRMEnable alone
 * has a body, and that body refuses the change. Public constants hold a switch, two scheme
 * strings, a timeout and three endpoints, all readable without an instance.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import java.util.List;

/**
 * The feature settings of the video SDK: endpoints, timeouts and switches. The default provider
 * answers with built-in values, the Oath provider with values of the remote configuration that
 * fall back to the built-in ones. Hosts are placeholders to be set by configuration.
 */
public abstract class FeatureProvider {

    /**
     * A compile-time constant, so javac copies its value into every class that reads it; a change
     * takes effect only once those classes are recompiled. The same applies to the string and long
     * constants below.
     */
    public static final boolean WATCH_TOGETHER_ALLOW_ADDING_TO_XAUTH_HEADER = false;

    public static final String DEFAULT_UPLYNK_LIVE_BREAK_SCHEME = "urn:uplynk:live-break:YOUR_UPLYNK_SCHEME";

    public static final String DEFAULT_OLD_UPLYNK_LIVE_BREAK_SCHEME = "urn:uplynk:live-break:YOUR_OLD_UPLYNK_SCHEME";

    /**
     * 10000L, which is ten seconds if read as milliseconds, as the name says. It is a long like
     * getOkHttpClientConnectionTimeoutMs, whereas getExoOkhttpConnectTimeoutMs returns an int.
     */
    public static final long DEFAULT_OKHTTP_CLIENT_CONNECTION_TIMEOUT_MS = 10000L;

    /**
     * Uses the wss scheme, a secure WebSocket address rather than an HTTP one.
     */
    public static final String DEFAULT_W3S_SERVICE_URL = "wss://w3s.example/";

    /**
     * The adbreaks and breaks endpoints differ only in their last path segment. Each has its own
     * getter and its own override setter below.
     */
    public static final String DEFAULT_THUNDERBALL_ADBREAKS_ENDPOINT = "https://thunderball.example/adbreaks";

    public static final String DEFAULT_THUNDERBALL_BREAKS_ENDPOINT = "https://thunderball.example/breaks";

    /**
     * Told when the remote configuration has been set up.
     */
    public interface ConfigSetupListener {
        /**
         * Takes no arguments, so a listener learns only that setup ended, not which values it
         * produced.
         */
        void onComplete();
    }

    public abstract String getBaseEndpointUrl();

    public abstract boolean useHlsPre();

    public abstract boolean isNetworkCallInstrumentationEnabled();

    public abstract boolean useTextureViewWithExoplayer();

    public abstract boolean cacheDRMKeys();

    public abstract boolean isComScoreEnabled();

    public abstract boolean isOPSSEnabled();

    public abstract boolean isYCrashManagerEnabled();

    public abstract boolean isNielsenAnalyticsEnabled();

    public abstract boolean getDisplaySyncUiIndicator();

    public abstract void setSapiStreamsUrlOverride(String url);

    /**
     * Takes a boxed Boolean, so a caller may pass null besides true and false.
     * isCorePlayerUiEnabled returns a primitive, so a subclass has to decide what null turns into.
     */
    public abstract void setCorePlayerUiOverride(Boolean enabled);

    public abstract void setRelatedVideoApiBaseUrlOverride(String url);

    public abstract void setOMEnabled(boolean enabled);

    public abstract void setThunderballBreaksEndpointOverride(String url);

    public abstract void setThunderballAdbreaksEndpointOverride(String url);

    public abstract boolean useCustomLoadControl();

    public abstract boolean useCustomBandwidthMeter();

    public abstract boolean useCustomAdaption();

    public abstract float getExoBandwidthFactor();

    public abstract int getExoBandwidthMeterSampleQueueLength();

    public abstract int getExoBandwidthMeterInstanceSampleQueueLength();

    public abstract int getExoCollectionInterval();

    public abstract int getExoMinBufferMs();

    public abstract int getExoMaxBufferMs();

    public abstract int getExoBufferForPlaybackMs();

    public abstract int getExoBufferForPlaybackAfterRebufferMs();

    public abstract int getExoMaXDurationForQualityDecrease();

    public abstract int getExoMinDurationForQualityIncrease();

    public abstract int getExoMinDurationToRetainAfterDiscard();

    public abstract int getExoMinDurationForQualityIncreaseAfterRebuffer();

    public abstract int getExoMaxInitialBitrate();

    public abstract int getExoOkhttpConnectTimeoutMs();

    public abstract int getExoOkhttpReadTimeoutMs();

    public abstract int getExoOkhttpRetryCount();

    public abstract boolean enforceOmSdkWhitelist();

    public abstract String getOmSdkWhitelist();

    public abstract boolean watchTogetherAllowAddingToXauthHeader();

    public abstract boolean getUseServerSync();

    public abstract long getTargetSyncThresholdMs();

    public abstract long getMinSyncUiDisplayThresholdMs();

    public abstract long getPlayerSyncMaxVideoHeight();

    public abstract long getAndroidSyncLatencyOffsetMs();

    public abstract boolean isLiveScrubbingAllowed();

    public abstract boolean forceIsLiveScrubbingAllowed();

    public abstract int getAbrAnalyticsMode();

    public abstract boolean isRetainBackBufferFromKeyframeEnabled();

    public abstract int getNflFreeUserPeriod();

    public abstract int getNflPremiumUserPeriod();

    public abstract int getNflOnloaderPeriod();

    public abstract boolean isMultiDisplayCheckSupported();

    public abstract boolean isClientAdCheckSupported();

    public abstract boolean isDRMEnabled();

    public abstract boolean isLightrayEnabled();

    public abstract String getNflPrerollUrl();

    public abstract String getNflLoaderUrl();

    public abstract String getNflClubsUrl();

    public abstract String getOldUplynkLiveBreakScheme();

    public abstract String getNewUplynkLiveBreakScheme();

    public abstract boolean is360VideoSurfaceEnabled();

    public abstract long getSeekThresholdMs();

    public abstract long getPauseThresholdMs();

    public abstract long getGlobalLatencyMs();

    /**
     * The only setter here without "Override" in its name; it pairs with getGlobalLatencyMs and,
     * like it, uses a long.
     */
    public abstract void setGlobalLatencyMs(long latency);

    public abstract boolean isOMEnabled();

    public abstract boolean isPopoutEnabled();

    public abstract boolean isAnalyticsViaPlayerTelemetry();

    public abstract boolean isCastEnabled();

    public abstract boolean isNewComscoreImplEnabled();

    public abstract boolean isConfigEnabled();

    /**
     * Returns a boxed Long, so an implementation may answer null, and a caller that unboxes the
     * result has to check for that first.
     */
    public abstract Long getTimeoutDurationMs();

    public abstract boolean isCCPAEnabled();

    public abstract boolean isAdEnabledLightBox();

    public abstract int getLoadVideoRetryCounter();

    public abstract boolean isPipEnabled();

    public abstract boolean isGdprEnabled();

    public abstract boolean isSapiUserAgentOverrideDisabled();

    public abstract int getExoSwitchManagerTimerIntervalMs();

    public abstract String getSapiFailoverUrl(String localFailoverUrl);

    public abstract int getSapiFailoverThreshold();

    public abstract boolean isFMP4Enabled();

    public abstract List<String> getNtpServerList();

    public abstract long getOkHttpClientConnectionTimeoutMs();

    public abstract List<String> getSurfaceWorkaroundDeviceList();

    public abstract String getVideoEndPointBaseUrl();

    public abstract String getAudioEndPointBaseUrl();

    public abstract String getImpressionPixelHostUrl();

    public abstract String getNewSapiUserAgent();

    public abstract String getSapiUserAgent();

    public abstract String getLogVideoDirectUrl();

    public abstract String getRelatedVideoApiBaseUrl();

    public abstract String getW3sServiceUrl();

    public abstract String getThunderballBreaksEndpoint();

    public abstract String getThunderballAdbreaksEndpoint();

    public abstract String getThunderballAdsEndpoint();

    public abstract long getNetworkPolicyConnectTimeoutMS();

    public abstract long getNetworkPolicyReadTimeoutMS();

    public abstract int getNetworkPolicyMaxRetries();

    public abstract int getMp4CacheSize();

    public abstract int getWifiMaxBitrateKbpsForContent();

    public abstract int getWifiMaxBitrateKbpsForAds();

    public abstract int getMeteredNetworkMaxBitrateKbpsForContent();

    public abstract int getMeteredNetworkMaxBitrateKbpsForAds();

    public abstract String getQueryParamForImpressionPixel();

    public abstract int getSapiMinimumRetryIntervalMs();

    public abstract int getSapiBackoffMultiplier();

    public abstract int getSapiTimeoutMs();

    public abstract int getBufferTimeoutBeforeAutoRetryMs();

    public abstract int getErrorTimeout();

    /**
     * The only member with a throws clause. It declares the checked Exception, so every caller
     * must catch it or declare it in turn.
     */
    public abstract int getAdsResolverBucketPercentageSkyhigh(String clientId) throws Exception;

    public abstract int getAdsResolverBucketPercentageYvap();

    public abstract boolean isAdEnabledSmartTop();

    public abstract boolean isCorePlayerUiEnabled();

    public abstract long getAdWifiTimeout();

    public abstract long getAdCellTimeout();

    public abstract boolean isCoreTelemetryEnabled();

    /**
     * Providers with fixed values cannot switch DRM; those that can override this.
     */
    public void setDRMEnable(boolean enable) {
        // The message ends with the runtime class's simple name, so the exception shows which
        // provider refused. The exception is unchecked, so a caller that does not catch it will
        // see it propagate.
        throw new UnsupportedOperationException("DRM cannot be switched with " + getClass().getSimpleName());
    }
}
