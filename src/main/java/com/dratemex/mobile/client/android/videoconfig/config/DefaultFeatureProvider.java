/*
 * Supplies fixed defaults for the video player's feature flags, buffer and network tuning numbers,
 * service endpoints and ad request templates by overriding FeatureProvider methods. Apart from
 * getBaseEndpointUrl, the getters return literals, constants inherited from FeatureProvider or new
 * empty lists. getBaseEndpointUrl is the only derived value, built from getVideoEndPointBaseUrl,
 * so a subclass that overrides the video endpoint also changes that root. The class keeps no
 * state: the six override setters throw UnsupportedOperationException and setGlobalLatencyMs does
 * nothing, so no value here can change at run time. Several strings are templates with %s or
 * bracketed tokens that callers must fill in.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class DefaultFeatureProvider extends FeatureProvider {

    @Override
    public String getBaseEndpointUrl() {
        Uri baseUrl = Uri.parse(getVideoEndPointBaseUrl());
        return baseUrl.getScheme() + "://" + baseUrl.getAuthority();
    }

    @Override
    public boolean useHlsPre() {
        return false;
    }

    /**
     * Default implementation of not logging Video network calls using NetworkInstrumentation.
     */
    @Override
    public boolean isNetworkCallInstrumentationEnabled() {
        return false;
    }

    /**
     * Default implementation of using TextureView with Exoplayer
     */
    @Override
    public boolean useTextureViewWithExoplayer() {
        return true;
    }

    /**
     * Default implementation of not allowing DRM caching.
     */
    @Override
    public boolean cacheDRMKeys() {
        return false;
    }

    /**
     * Default implementation of not enabling ComScore support.
     */
    @Override
    public boolean isComScoreEnabled() {
        return false;
    }

    /**
     * Default implementation of enabling OPSS.
     */
    @Override
    public boolean isOPSSEnabled() {
        return true;
    }

    /**
     * Default implementation of not enabling YCrashManager.
     */
    @Override
    public boolean isYCrashManagerEnabled() {
        return false;
    }

    /**
     * Default implementation of enabling nielsen
     */
    @Override
    public boolean isNielsenAnalyticsEnabled() {
        return true;
    }

    @Override
    public boolean getDisplaySyncUiIndicator() {
        return true;
    }

    /**
     * This setter and the five other override setters below throw UnsupportedOperationException
     * instead of storing anything, so callers must not use them on this provider. The related
     * getters in this class keep returning their fixed values.
     */
    @Override
    public void setSapiStreamsUrlOverride(String url) {
        throw new UnsupportedOperationException("Not supported for Default config.");
    }

    @Override
    public void setCorePlayerUiOverride(Boolean enabled) {
        throw new UnsupportedOperationException("Not supported for Default config.");
    }

    @Override
    public void setRelatedVideoApiBaseUrlOverride(String url) {
        throw new UnsupportedOperationException("Not supported for Default config.");
    }

    @Override
    public void setOMEnabled(boolean enabled) {
        throw new UnsupportedOperationException("Not supported for Default config.");
    }

    @Override
    public void setThunderballBreaksEndpointOverride(String url) {
        throw new UnsupportedOperationException("Not supported for Default config.");
    }

    @Override
    public void setThunderballAdbreaksEndpointOverride(String url) {
        throw new UnsupportedOperationException("Not supported for Default config.");
    }

    @Override
    public boolean useCustomLoadControl() {
        return true;
    }

    @Override
    public boolean useCustomBandwidthMeter() {
        return true;
    }

    @Override
    public boolean useCustomAdaption() {
        return true;
    }

    @Override
    public float getExoBandwidthFactor() {
        return 0.75F;
    }

    @Override
    public int getExoBandwidthMeterSampleQueueLength() {
        return 30;
    }

    @Override
    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return 5;
    }

    @Override
    public int getExoCollectionInterval() {
        return 100;
    }

    /**
     * The four buffer durations are in milliseconds and ordered 100 <= 5_000 <= 15_000 <= 30_000.
     * Both playback-start thresholds sit below the minimum buffer, and the minimum sits below the
     * maximum, so keep that order when changing any one of them.
     */
    @Override
    public int getExoMinBufferMs() {
        return 15_000;
    }

    @Override
    public int getExoMaxBufferMs() {
        return 30_000;
    }

    @Override
    public int getExoBufferForPlaybackMs() {
        return 100;
    }

    @Override
    public int getExoBufferForPlaybackAfterRebufferMs() {
        return 5_000;
    }

    @Override
    public int getExoMaXDurationForQualityDecrease() {
        return 10_000;
    }

    @Override
    public int getExoMinDurationForQualityIncrease() {
        return 6_000;
    }

    @Override
    public int getExoMinDurationToRetainAfterDiscard() {
        return 25_000;
    }

    @Override
    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return 20_000;
    }

    @Override
    public int getExoMaxInitialBitrate() {
        return 800_000;  /* 800 kbps */
    }

    @Override
    public int getExoOkhttpConnectTimeoutMs() {
        return 10_000;
    }

    @Override
    public int getExoOkhttpReadTimeoutMs() {
        return 10_000;
    }

    @Override
    public int getExoOkhttpRetryCount() {
        return 6;
    }

    @Override
    public boolean enforceOmSdkWhitelist() {
        return false;
    }

    /**
     * Returns JSON text with a single key, omsdk_whitelist, holding an array of five domain
     * strings. The closing '}' is a char literal, which string concatenation appends as one
     * character. enforceOmSdkWhitelist above returns false in this class.
     */
    @Override
    public String getOmSdkWhitelist() {
        return "{\n" +
                "\"omsdk_whitelist\": [\n" +
                "\"moatads.com\",\n" +
                "\"adsafeprotected.com\",\n" +
                "\"measuread.com\",\n" +
                "\"voicefive.com\",\n" +
                "\"doubleverify.com\"\n" +
                "]\n" +
                '}';
    }

    /**
     * Returns the constant inherited from FeatureProvider, so its value is set in the superclass
     * rather than here.
     */
    @Override
    public boolean watchTogetherAllowAddingToXauthHeader() {
        return WATCH_TOGETHER_ALLOW_ADDING_TO_XAUTH_HEADER;
    }

    @Override
    public boolean getUseServerSync() {
        return true;
    }

    @Override
    public long getTargetSyncThresholdMs() {
        return 100;
    }

    @Override
    public long getMinSyncUiDisplayThresholdMs() {
        return 2000;
    }

    @Override
    public long getPlayerSyncMaxVideoHeight() {
        return 480;
    }

    @Override
    public long getAndroidSyncLatencyOffsetMs() {
        return 2000;
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return false;
    }

    @Override
    public boolean forceIsLiveScrubbingAllowed() {
        return false;
    }

    @Override
    public int getAbrAnalyticsMode() {
        return 0;
    }
    
    @Override
    public boolean isRetainBackBufferFromKeyframeEnabled() {
        return false;
    }

    @Override
    public int getNflFreeUserPeriod() {
        return 240;
    }

    @Override
    public int getNflPremiumUserPeriod() {
        return 3600;
    }

    @Override
    public int getNflOnloaderPeriod() {
        return 3600;
    }

    @Override
    public boolean isMultiDisplayCheckSupported() {
        return true;
    }

    @Override
    public boolean isClientAdCheckSupported() {
        return true;
    }

    @Override
    public boolean isDRMEnabled() {
        return true;
    }

    @Override
    public boolean isLightrayEnabled() {
        return true;
    }

    /**
     * Ad request URL template; the bracketed tokens [PLATFORM], [CHANNEL_ID], [referrer_url] and
     * [timestamp] are left for the caller to replace. cust_params is percent-encoded (%3D is '=',
     * %26 is '&'), so test=, slot=preroll and s3=[CHANNEL_ID] travel as one parameter value.
     */
    @Override
    public String getNflPrerollUrl() {
        return "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    }

    /**
     * Same template as the preroll URL, except that the slot inside cust_params is onloader.
     */
    @Override
    public String getNflLoaderUrl() {
        return "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Donloader%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    }

    /**
     * Differs from the preroll URL only in the ad unit path, which adds a [CLUB] token before
     * [PLATFORM].
     */
    @Override
    public String getNflClubsUrl() {
        return "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/team.[CLUB].[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    }

    @Override
    public String getOldUplynkLiveBreakScheme() {
        return DEFAULT_OLD_UPLYNK_LIVE_BREAK_SCHEME;
    }

    @Override
    public String getNewUplynkLiveBreakScheme() {
        return DEFAULT_UPLYNK_LIVE_BREAK_SCHEME;
    }

    @Override
    public boolean is360VideoSurfaceEnabled() {
        return false;
    }

    @Override
    public long getSeekThresholdMs() {
        return 2000;
    }

    @Override
    public long getPauseThresholdMs() {
        return 2000;
    }

    @Override
    public long getGlobalLatencyMs() {
        return 30_000;
    }

    /**
     * Ignores the argument, so getGlobalLatencyMs on this class returns 30_000 no matter what was
     * set.
     */
    @Override
    public void setGlobalLatencyMs(long latency) {
        // no-op
    }

    @Override
    public boolean isOMEnabled() {
        return true;
    }

    @Override
    public boolean isPopoutEnabled() {
        return false;
    }

    @Override
    public boolean isAnalyticsViaPlayerTelemetry() {
        return false;
    }

    @Override
    public boolean isCastEnabled() {
        return false;
    }

    @Override
    public boolean isNewComscoreImplEnabled() {
        return true;
    }

    @Override
    public boolean isConfigEnabled() {
        return false;
    }

    /**
     * Returns a boxed Long; this class never returns null from it.
     */
    @Override
    public Long getTimeoutDurationMs() {
        return 3000L;
    }

    @Override
    public boolean isCCPAEnabled() {
        return false;
    }

    @Override
    public boolean isAdEnabledLightBox() {
        return false;
    }

    @Override
    public int getLoadVideoRetryCounter() { return 3; }

    @Override
    public boolean isPipEnabled() {
        return false;
    }

    @Override
    public boolean isGdprEnabled() {
        return true;
    }

    @Override
    public boolean isSapiUserAgentOverrideDisabled() {
        return false;
    }

    @Override
    public int getExoSwitchManagerTimerIntervalMs() {
        return 1000;
    }

    /**
     * Ignores localFailoverUrl and returns null, so callers using this provider must handle a null
     * failover URL.
     */
    @Override
    public String getSapiFailoverUrl(String localFailoverUrl) {
        return null;
    }

    @Override
    public int getSapiFailoverThreshold() {
        return 3;
    }

    @Override
    public boolean isFMP4Enabled() {
        return false;
    }

    /**
     * Each call builds a new empty ArrayList, so the server list is empty and changes a caller
     * makes to the returned list are not kept between calls.
     */
    @Override
    public List<String> getNtpServerList() {
        return new ArrayList<>();
    }

    @Override
    public long getOkHttpClientConnectionTimeoutMs() {
        return DEFAULT_OKHTTP_CLIENT_CONNECTION_TIMEOUT_MS;
    }

    /**
     * Returns an empty list that is rebuilt on every call, as with the NTP server list.
     */
    @Override
    public List<String> getSurfaceWorkaroundDeviceList() {
        return new ArrayList<>();
    }

    /**
     * Template with one %s placeholder, so formatting it needs exactly one argument.
     * getBaseEndpointUrl parses this value, and the placeholder lies in the path that method
     * discards.
     */
    @Override
    public String getVideoEndPointBaseUrl() {
        return "https://api.media.example/v1/video/sapi/streams/%s";
    }

    /**
     * Also a template with a single %s placeholder.
     */
    @Override
    public String getAudioEndPointBaseUrl() {
        return "https://api.media.example/v1/audio/streams/%s";
    }

    /**
     * A bare host with no scheme or path, unlike the full URLs nearby; getLogVideoDirectUrl has
     * the same form.
     */
    @Override
    public String getImpressionPixelHostUrl() {
        return "pixel.ads.example";
    }

    /**
     * Has two %s placeholders, the first after "Android" and the second between the browser
     * tokens, so formatting needs two arguments in that order.
     */
    @Override
    public String getNewSapiUserAgent() {
        return "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0)";
    }

    /**
     * Has only one %s placeholder, after "Android"; the device details that follow are fixed text.
     */
    @Override
    public String getSapiUserAgent() {
        return "Mozilla/5.0 (Linux; Android %s; Nexus 5 Build/KRT16M) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0) (hammerhead;LGE;Nexus 5;4.4/KRT16M)";
    }

    @Override
    public String getLogVideoDirectUrl() {
        return "events.media.example";
    }

    @Override
    public String getRelatedVideoApiBaseUrl() {
        return "https://api.media.example/v1/video/alias/channels/wf-channel=related-videos";
    }

    @Override
    public String getW3sServiceUrl() {
        return DEFAULT_W3S_SERVICE_URL;
    }

    @Override
    public String getThunderballBreaksEndpoint() {
        return DEFAULT_THUNDERBALL_BREAKS_ENDPOINT;
    }

    @Override
    public String getThunderballAdbreaksEndpoint() {
        return DEFAULT_THUNDERBALL_ADBREAKS_ENDPOINT;
    }

    @Override
    public String getThunderballAdsEndpoint() {
        return "https://api.media.example/v1/video/ads";
    }

    @Override
    public long getNetworkPolicyConnectTimeoutMS() {
        return 10000L;
    }

    @Override
    public long getNetworkPolicyReadTimeoutMS() {
        return 10000L;
    }

    @Override
    public int getNetworkPolicyMaxRetries() {
        return 3;
    }

    /**
     * 20 * 1024 * 1024 = 20,971,520, which is 20 MiB when counted in bytes.
     */
    @Override
    public int getMp4CacheSize() {
        return 20 * 1024 * 1024;
    }

    /**
     * Integer.MAX_VALUE sets no real ceiling, because every int bitrate is at or below it. The
     * three other bitrate caps below work the same way.
     */
    @Override
    public int getWifiMaxBitrateKbpsForContent() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getWifiMaxBitrateKbpsForAds() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForContent() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForAds() {
        return Integer.MAX_VALUE;
    }

    /**
     * Returned as the string "5", not as a number.
     */
    @Override
    public String getQueryParamForImpressionPixel() {
        return "5";
    }

    @Override
    public int getSapiMinimumRetryIntervalMs() {
        return 5000;
    }

    @Override
    public int getSapiBackoffMultiplier() {
        return 2;
    }

    @Override
    public int getSapiTimeoutMs() {
        return 3000;
    }

    @Override
    public int getBufferTimeoutBeforeAutoRetryMs() {
        return 30000;
    }

    @Override
    public int getErrorTimeout() {
        return 60000;
    }

    /**
     * Ignores clientId and returns 0 for every client, the same value the parameterless method
     * below returns.
     */
    @Override
    public int getAdsResolverBucketPercentageSkyhigh(String clientId) {
        return 0;
    }

    @Override
    public int getAdsResolverBucketPercentageYvap() {
        return 0;
    }

    @Override
    public boolean isAdEnabledSmartTop() {
        return false;
    }

    @Override
    public boolean isCorePlayerUiEnabled() {
        return false;
    }

    /**
     * Ads get an 8000 timeout on Wi-Fi and a longer 12000 on cellular.
     */
    @Override
    public long getAdWifiTimeout() {
        return 8000;
    }

    @Override
    public long getAdCellTimeout() {
        return 12000;
    }

    @Override
    public boolean isCoreTelemetryEnabled() {
        return false;
    }
}
