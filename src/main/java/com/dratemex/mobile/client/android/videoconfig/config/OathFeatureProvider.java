/*
 * Supplies player, ad, network and sync settings by reading remote key/value config through the
 * yconfig ConfigManager, using built-in defaults when a key is absent. The constructor registers a
 * listener and starts manager setup, and getOathConfig lazily fetches and caches the
 * "vsdk-android" domain config that the getters read. The typed get*Config helpers layer the app
 * config over the domain config over the caller's default. Many getters instead read the domain
 * config alone, so the app config cannot change them. Setters store in-memory overrides that
 * selected getters check before consulting config. The two JSON-list getters turn a config string
 * into a list through Gson.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Holds the manager, the cached domain config and the override fields. All overrides live only in
 * this instance's memory and start unset in every new provider.
 */
public class OathFeatureProvider extends FeatureProvider {

    private static final String logTag = FeatureProvider.class.getSimpleName();
    /**
     * Obtained in the constructor and used for setup state, the app config and the domain config
     * fetch.
     */
    private ConfigManager configManager;
    /**
     * Null until the first getOathConfig call, then reused. Getters call getLatest* on it for
     * current values rather than replacing this object.
     */
    private Config oathConfig;
    /**
     * Set by the first call that finds setup unfinished, so that branch runs at most once per
     * instance.
     */
    private boolean configErrorLogged;
    private ConfigSetupListener setupListener;
    /**
     * Starts true so that DRM follows config; setDRMEnable(false) makes isDRMEnabled return false
     * whatever config says.
     */
    private boolean drmEnabled = true;
    /**
     * For these four thresholds zero means no override: the getter then falls back to config, so
     * an override of exactly 0 cannot be expressed.
     */
    private long globalLatencyMsOverride = 0;
    private long seekThresholdMsOverride = 0;
    private long pauseThresholdMsOverride = 0;
    private long targetSyncThresholdMsOverride = 0;
    /**
     * Tri-state: null defers to config, otherwise the stored value wins.
     */
    private Boolean omEnabledOverride;
    private Boolean corePlayerUiOverride;
    /**
     * Null or empty means no override, because the getters test these strings with
     * TextUtils.isEmpty.
     */
    private String sapiStreamsUrlOverride;
    private String relatedVideoApiBaseUrlOverride;
    private String thunderballAdbreaksEndpointOverride;
    private String thunderballBreaksEndpointOverride;
    private String packageName;

    /**
     * Order matters here: the listener is registered before setup() so that onSetupFinished can
     * reach setupListener. The ten-minute minimum fetch interval (600,000 ms) is set before setup
     * starts.
     */
    public OathFeatureProvider(Context context, ConfigSetupListener setupListener) {
        configManager = ConfigManager.getInstance(context);
        configManager.setMinimumFetchInterval(TimeUnit.MINUTES.toMillis(10));
        configManager.setIsDebug(true);
        OathConfigEventListener listener = new OathConfigEventListener();
        configManager.registerListener(listener);
        this.setupListener = setupListener;
        configManager.setup();
        packageName = context.getApplicationContext().getPackageName();
    }

    /**
     * Runs the full two-argument setup first, so the SDK registration happens after
     * configManager.setup() has already been called.
     */
    public OathFeatureProvider(Context context, ConfigSetupListener setupListener, String sdkId, String yconfigUrl) {
        this(context, setupListener);
        configManager.registerSdkIntoYconfig(sdkId, yconfigUrl);
    }

    /**
     * Deserializes the JSON onto NtpServerList. Malformed JSON, a null result, a missing array or
     * an empty array all yield an empty ArrayList, so the result is never null.
     */
    private List<String> parseNtpServerList(String jsonForNtpServerList) {
        NtpServerList ntpServers;
        Gson gson = new Gson();
        try {
            ntpServers = gson.fromJson(jsonForNtpServerList, NtpServerList.class);
        } catch (JsonSyntaxException jsonException) {
            return new ArrayList<>();
        }
        List<String> servers;
        if ((ntpServers != null)
                && (ntpServers.ntpServerList != null)
                && (ntpServers.ntpServerList.length != 0)) {
            // Arrays.asList gives a fixed-size view over the parsed array, so callers cannot add
            // or remove entries in this case, unlike with the empty ArrayList branches.
            servers = Arrays.asList(ntpServers.ntpServerList);
        } else {
            servers = new ArrayList<>();
        }
        return servers;
    }

    /**
     * Same flow as parseNtpServerList but mapped onto DeviceWhiteList: syntax errors and empty or
     * absent arrays give an empty list, never null.
     */
    private List<String> parseDeviceWhiteList(String jsonForDeviceWhiteList) {
        DeviceWhiteList deviceWhiteList;
        Gson gson = new Gson();
        try {
            deviceWhiteList = gson.fromJson(jsonForDeviceWhiteList, DeviceWhiteList.class);
        } catch (JsonSyntaxException jsonException) {
            return new ArrayList<>();
        }
        List<String> devices;
        if ((deviceWhiteList != null)
                && (deviceWhiteList.deviceWhiteList != null)
                && deviceWhiteList.deviceWhiteList.length != 0) {
            devices = Arrays.asList(deviceWhiteList.deviceWhiteList);
        } else {
            devices = new ArrayList<>();
        }
        return devices;
    }

    /**
     * Bridges manager callbacks to this provider; only the end of setup is forwarded, and only to
     * the listener given to the constructor.
     */
    private class OathConfigEventListener implements ConfigManagerEventListener {

        @Override
        public void onSetupFinished() {
            // setupListener may be null; then nobody is told when setup completes, and nothing
            // else changes.
            if (setupListener != null) {
                setupListener.onComplete();
            }
        }

        @Override
        public void onError(ConfigManagerError configManagerError) {
            new RuntimeException(configManagerError.toString());
        }

        @Override
        public void onLoadExperiments() {

        }
    }

    // The app config value wins; the domain config value is its fallback.
    private boolean getBooleanConfig(String key, boolean defaultValue) {
        // Both lookups run on every call. Example: with default true, domain false and no app key,
        // the app lookup falls back to false and false is returned; an app value of true would win
        // instead.
        Config domainConfig = getOathConfig();
        boolean boolWithDomainFallback = domainConfig.getLatestBoolean(key, defaultValue);
        Config appConfig = configManager.getAppConfig();
        boolean boolWithAppFallback = appConfig.getLatestBoolean(key, boolWithDomainFallback);
        return boolWithAppFallback;
    }

    /**
     * Same layering as getBooleanConfig for floats: app value, else domain value, else
     * defaultValue.
     */
    private float getFloatConfig(String key, float defaultValue) {
        Config domainConfig = getOathConfig();
        float floatValueWithDomainFallback = domainConfig.getLatestFloat(key, defaultValue);
        Config appConfig = configManager.getAppConfig();
        float floatValueWithAppFallback = appConfig.getLatestFloat(key, floatValueWithDomainFallback);
        return floatValueWithAppFallback;
    }

    private int getIntConfig(String key, int defaultValue) {
        Config domainConfig = getOathConfig();
        int intValueWithDomainFallback = domainConfig.getLatestInt(key, defaultValue);
        Config appConfig = configManager.getAppConfig();
        int intValueWithAppFallback = appConfig.getLatestInt(key, intValueWithDomainFallback);
        return intValueWithAppFallback;
    }

    private long getLongConfig(String key, long defaultValue) {
        Config domainConfig = getOathConfig();
        long longValueWithDomainFallback = domainConfig.getLatestLong(key, defaultValue);
        Config appConfig = configManager.getAppConfig();
        long longValueWithAppFallback = appConfig.getLatestLong(key, longValueWithDomainFallback);
        return longValueWithAppFallback;
    }

    /**
     * Like the other helpers, this does two Config reads per call and caches nothing, so a config
     * update shows on the next call.
     */
    private String getStringConfig(String key, String defaultValue) {
        Config domainConfig = getOathConfig();
        String stringValueWithDomainFallback = domainConfig.getLatestString(key, defaultValue);
        Config appConfig = configManager.getAppConfig();
        String stringValueWithAppFallback = appConfig.getLatestString(key, stringValueWithDomainFallback);
        return stringValueWithAppFallback;
    }

    @Override
    public long getAdCellTimeout() {
        // Reads only the domain config, not the layered helper, so an app-level value for this key
        // has no effect; 12000 is the fallback.
        return getOathConfig().getLatestLong("ad_timeout_cell", 12000);
    }

    @Override
    public long getAdWifiTimeout() {
        return getOathConfig().getLatestLong("ad_timeout_wifi", 8000);
    }

    @Override
    public int getBufferTimeoutBeforeAutoRetryMs() {
        return getOathConfig().getLatestInt("buffer_timeout_before_auto_retry_ms", 30000);
    }

    @Override
    public int getErrorTimeout() {
        return getOathConfig().getLatestInt("error_timeout_ms", 60000);
    }

    @Override
    public String getLogVideoDirectUrl() {
        // Layered lookup: an app config value replaces the domain value or the default.
        return getStringConfig("log_video_direct_url", "bats.video.example");
    }

    @Override
    public boolean getUseServerSync() {
        return getBooleanConfig("use_server_sync", true);
    }

    @Override
    public Long getTimeoutDurationMs() {
        return getLongConfig("timeout_duration_ms", 3000);
    }

    @Override
    public long getPlayerSyncMaxVideoHeight() {
        return getLongConfig("player_sync_max_video_height", 480);
    }

    @Override
    public boolean getDisplaySyncUiIndicator() {
        return getBooleanConfig("player_display_sync_ui_indicator", true);
    }

    @Override
    public String getImpressionPixelHostUrl() {
        return getOathConfig().getLatestString("impression_pixel_host_url_ads", "log.ads.example");
    }

    @Override
    public String getQueryParamForImpressionPixel() {
        return getOathConfig().getLatestString("query_param_for_impression_pixel_ads", "5");
    }

    @Override
    public int getLoadVideoRetryCounter() {
        // The key is the text exactly as written, spaces and capitals included, so a config entry
        // must match it character for character.
        return getOathConfig().getLatestInt("Non Fatal Error", 3);
    }

    @Override
    public boolean isMultiDisplayCheckSupported() {
        return getBooleanConfig("multi_display_check", true);
    }

    @Override
    public boolean isClientAdCheckSupported() {
        return getBooleanConfig("isClientAdCheckSupported", true);
    }

    @Override
    public boolean isDRMEnabled() {
        // Both the local flag and config must be on. Local false gives false; local true with
        // config false gives false; local true with the key absent gives the default true.
        if (!drmEnabled) {
            return drmEnabled;
        } else {
            return getBooleanConfig("drm_enabled", true);
        }
    }

    @Override
    public boolean isPipEnabled() {
        return getBooleanConfig("pip_enabled", false);
    }

    @Override
    public boolean useHlsPre() {
        return getBooleanConfig("use_hlspre", false);
    }

    @Override
    public boolean isCastEnabled() {
        return getBooleanConfig("enable_cast", false);
    }

    @Override
    public boolean isCorePlayerUiEnabled() {
        // A stored override, true or false, short-circuits config; setCorePlayerUiOverride(null)
        // restores the config lookup.
        if (corePlayerUiOverride != null) {
            return corePlayerUiOverride;
        } else {
            return getBooleanConfig("new_player_ui_enabled", false);
        }
    }

    @Override
    public boolean isNewComscoreImplEnabled() {
        return getBooleanConfig("enable_comscore_new_impl", true);
    }

    @Override
    public boolean isNetworkCallInstrumentationEnabled() {
        return getBooleanConfig("network_call_inst_enabled", false);
    }

    @Override
    public boolean isFMP4Enabled() {
        return getBooleanConfig("enable_fmp4", true);
    }

    @Override
    public boolean isGdprEnabled() {
        return getBooleanConfig("enable_gdpr_check",true);
    }

    @Override
    public boolean isCCPAEnabled() {
        return getBooleanConfig("enable_ccpa3p_check",false);
    }

    @Override
    public boolean isYCrashManagerEnabled() { return getBooleanConfig("ycrashManager_enabled",false);}

    @Override
    public boolean isOPSSEnabled() {
        return getBooleanConfig("enable_opss", true);
    }

    @Override
    public boolean isLightrayEnabled() {
        return getBooleanConfig("enable_lightray", true);
    }

    @Override
    public boolean isOMEnabled() {
        // After setOMEnabled has been called, the field cannot return to null through shown code,
        // because the setter takes a primitive that is boxed on assignment.
        if (omEnabledOverride != null) {
            return omEnabledOverride;
        } else {
            return getBooleanConfig("om_enabled", true);
        }
    }

    @Override
    public void setOMEnabled(boolean omEnabled) {
        // Autoboxed into the Boolean field, so from then on the override wins over config for this
        // instance.
        omEnabledOverride = omEnabled;
    }

    @Override
    public int getNflPremiumUserPeriod() {
        return getOathConfig().getLatestInt("nfl_period_user_premium", 3600);
    }

    @Override
    public int getNflOnloaderPeriod() {
        return getOathConfig().getLatestInt("nfl_period_onloader", 3600);
    }

    @Override
    public int getNflFreeUserPeriod() {
        return getOathConfig().getLatestInt("nfl_period_user_free", 240);
    }

    @Override
    public String getNflPrerollUrl() {
        // The bracketed tokens in the default are returned literally; this getter does no
        // substitution.
        return getOathConfig().getLatestString("nfl_url_preroll", "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]");
    }

    @Override
    public String getNflLoaderUrl() {
        return getOathConfig().getLatestString("nfl_url_loader", "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Donloader%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]");
    }

    @Override
    public String getNflClubsUrl() {
        return getOathConfig().getLatestString("nfl_url_clubs", "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/team.[CLUB].[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]");
    }

    @Override
    public boolean isAdEnabledSmartTop() {
        return getBooleanConfig("enable_ads_smarttop", false);
    }

    @Override
    public boolean isAdEnabledLightBox() {
        return getBooleanConfig("enable_ads_lighbox", false);
    }

    @Override
    public long getPauseThresholdMs() {
        // Any nonzero value, even a negative one, is returned as is; only 0 falls through to
        // config.
        if (pauseThresholdMsOverride != 0) {
            return pauseThresholdMsOverride;
        }

        return getLongConfig("player_sync_pause_threshold_ms", 2000);
    }

    @Override
    public long getSeekThresholdMs() {
        if (seekThresholdMsOverride != 0) {
            return seekThresholdMsOverride;
        }

        return getLongConfig("player_sync_seek_threshold_ms", 2000);
    }

    @Override
    public long getTargetSyncThresholdMs() {
        if (targetSyncThresholdMsOverride != 0) {
            return targetSyncThresholdMsOverride;
        }

        return getLongConfig("player_sync_target_threshold_ms", 100);
    }

    @Override
    public long getGlobalLatencyMs() {
        // Example: setGlobalLatencyMs(5000) makes this return 5000; setGlobalLatencyMs(0) returns
        // to the layered lookup, with 30000 as the last fallback.
        if (globalLatencyMsOverride != 0) {
            return globalLatencyMsOverride;
        }

        return getLongConfig("player_sync_global_latency_ms", 30000);
    }

    @Override
    public long getAndroidSyncLatencyOffsetMs() {
        return getLongConfig("player_android_sync_latency_offset_ms", 2000);
    }

    @Override
    public long getMinSyncUiDisplayThresholdMs() {
        return getLongConfig("player_sync_ui_display_min_threshold", 2000);
    }

    @Override
    public boolean watchTogetherAllowAddingToXauthHeader() {
        return getOathConfig().getLatestBoolean("watch_together_allow_adding_to_xauth_header", FeatureProvider.WATCH_TOGETHER_ALLOW_ADDING_TO_XAUTH_HEADER);
    }

    @Override
    public String getNewSapiUserAgent() {
        // Returned unformatted; the default template carries two %s slots.
        return getOathConfig().getLatestString("new_sapi_user_agent", "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 ExampleMobileScreen/74 (Android Screen; 1.0.0)");
    }

    @Override
    public String getSapiUserAgent() {
        // Returned unformatted; the default template carries one %s slot.
        return getOathConfig().getLatestString("sapi_user_agent","Mozilla/5.0 (Linux; Android %s; Nexus 5 Build/KRT16M) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 ExampleMobileScreen/74 (Android Screen; 1.0.0) (hammerhead;LGE;Nexus 5;4.4/KRT16M)");
    }
    @Override
    public int getSapiTimeoutMs() {
        return getOathConfig().getLatestInt("sapi_timeout_ms", 3000);
    }

    @Override
    public boolean isSapiUserAgentOverrideDisabled() {
        return getOathConfig().getLatestBoolean("sapi_user_agent_override_disabled",false);
    }

    @Override
    public boolean useTextureViewWithExoplayer() {
        return getOathConfig().getLatestBoolean("use_texture_view_exoplayer",true);
    }

    @Override
    public String getVideoEndPointBaseUrl() {
        // An override of null or "" falls through to config; any other string wins, even one that
        // is not a URL.
        if (!TextUtils.isEmpty(sapiStreamsUrlOverride)) {
            return sapiStreamsUrlOverride;
        }
        // The default keeps a single %s slot.
        return getStringConfig("sapi_base_url", "https://video-api.example/v1/video/sapi/streams/%s");
    }

    @Override
    public void setSapiStreamsUrlOverride(String sapiStreamsUrlOverride) {
        this.sapiStreamsUrlOverride = sapiStreamsUrlOverride;
    }

    @Override
    public String getRelatedVideoApiBaseUrl() {
        if (!TextUtils.isEmpty(relatedVideoApiBaseUrlOverride)) {
            return relatedVideoApiBaseUrlOverride;
        }
        return getStringConfig("related_video_api_base_url","https://video-api.example/v1/video/alias/channels/wf-channel=related-videos" );
    }

    @Override
    public void setRelatedVideoApiBaseUrlOverride(String relatedVideoApiBaseUrlOverride) {
        this.relatedVideoApiBaseUrlOverride = relatedVideoApiBaseUrlOverride;
    }

    @Override
    public String getBaseEndpointUrl() {
        Uri videoEndpoint = Uri.parse(getVideoEndPointBaseUrl());
        return videoEndpoint.getScheme() + "://" + videoEndpoint.getAuthority();
    }

    @Override
    public int getSapiFailoverThreshold() {
        return getOathConfig().getLatestInt("sapi_failover_threshold", 3);
    }

    @Override
    public String getSapiFailoverUrl(String uuidString) {
        // Uses getJSONObject rather than a getLatest call. An absent object returns "", and for a
        // missing uuid key optString also yields "", so callers see an empty string in both cases.
        JSONObject sapiFailoverUuids = getOathConfig().getJSONObject("sapi_failover_uuids");
        if (sapiFailoverUuids != null) {
            return sapiFailoverUuids.optString(uuidString);
        } else {
            return "";
        }
    }

    @Override
    public boolean cacheDRMKeys() {
        return getBooleanConfig("cache_drm_keys", true);
    }

    @Override
    public int getAdsResolverBucketPercentageYvap() {
        return getIntConfig("adsresolver_bucket_percentage_yvap", 0);
    }

    @Override
    public boolean isNielsenAnalyticsEnabled() {
        return getBooleanConfig("analytics_nielsen_enabled", true);
    }

    @Override
    public boolean isComScoreEnabled() {
        return getBooleanConfig("comscore_enabled", false);
    }

    @Override
    public boolean useCustomLoadControl() {
        return getBooleanConfig("use_custom_loadcontrol", true);
    }

    @Override
    public boolean useCustomBandwidthMeter() {
        return getBooleanConfig("use_custom_bandwidthmeter", true);
    }

    @Override
    public boolean useCustomAdaption() {
        return getBooleanConfig("use_custom_adaption", true);
    }

    @Override
    public int getExoBandwidthMeterSampleQueueLength() {
        return getIntConfig("bm_sample_queue_length", 30);
    }

    @Override
    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return getIntConfig("bm_instance_sample_queue_length", 5);
    }

    @Override
    public float getExoBandwidthFactor() {
        return getFloatConfig("bandwidth_factor", 0.75f);
    }

    @Override
    public int getExoMinBufferMs() {
        return getIntConfig("exo_min_buffer_ms", 15000);
    }

    @Override
    public int getExoMaxBufferMs() {
        return getIntConfig("exo_max_buffer_ms", 30000);
    }

    @Override
    public int getExoBufferForPlaybackMs() {
        return getIntConfig("exo_buffer_for_playback_ms", 100);
    }

    @Override
    public int getExoBufferForPlaybackAfterRebufferMs() {
        return getIntConfig("exo_buffer_for_playback_after_rebuffer_ms", 5000);
    }

    @Override
    public int getExoMaXDurationForQualityDecrease() {
        return getIntConfig("exo_max_dur_quality_decrease_ms", 10000);
    }

    @Override
    public int getExoMinDurationForQualityIncrease() {
        return getIntConfig("exo_min_dur_quality_increase_ms", 6000);
    }

    @Override
    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return getIntConfig("exo_min_dur_quality_increase_after_rebuffer_ms", 20000);
    }

    @Override
    public int getExoMinDurationToRetainAfterDiscard() {
        return getIntConfig("min_duration_to_retai_after_discard_ms", 25000);
    }

    @Override
    public int getExoMaxInitialBitrate() {
        return getIntConfig("exo_max_initial_bitrate_bps", 800000);
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return getBooleanConfig("live_scrubbing_allowed", false);
    }

    @Override
    public boolean forceIsLiveScrubbingAllowed() {
        return getBooleanConfig("force_live_scrubbing_allowed", false);
    }

    @Override
    public int getExoSwitchManagerTimerIntervalMs() {
        return getIntConfig("exo_switchmanager_timer_interval_ms", 1000);
    }

    @Override
    public int getWifiMaxBitrateKbpsForContent() {
        // Defaults to Integer.MAX_VALUE, the largest int, unless config supplies a smaller number;
        // the three siblings below follow the same rule.
        return getIntConfig("max_bit_rate_wifi_content", Integer.MAX_VALUE);
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForContent() {
        return getIntConfig("max_bit_rate_cell_content", Integer.MAX_VALUE);
    }

    @Override
    public int getWifiMaxBitrateKbpsForAds() {
        return getIntConfig("max_bit_rate_wifi_ads", Integer.MAX_VALUE);
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForAds() {
        return getIntConfig("max_bit_rate_cell_ads", Integer.MAX_VALUE);
    }

    @Override
    public int getAbrAnalyticsMode() { return getOathConfig().getLatestInt("abr_analytics_mode", 0); }
    @Override
    public int getMp4CacheSize() { return getIntConfig("mp4_cache_mb", 20) * 1024 * 1024; }

    @Override
    public int getExoCollectionInterval() {
        return getIntConfig("exo_collection_interval_ms", 100);
    }

    @Override
    public int getExoOkhttpReadTimeoutMs() {
        // Domain-only read; 10 * 1000 is 10,000.
        return getOathConfig().getLatestInt("exo_okhttp_read_timeout_ms", 10 * 1000);
    }

    @Override
    public int getExoOkhttpConnectTimeoutMs() {
        // Domain-only read with the same 10,000 default as the read timeout.
        return getOathConfig().getLatestInt("exo_okhttp_connect_timeout_us", 10 * 1000);
    }

    @Override
    public int getExoOkhttpRetryCount() {
        return getOathConfig().getLatestInt("exo_okhttp_retry_count", 6);
    }

    @Override
    public int getSapiMinimumRetryIntervalMs() {
        return getOathConfig().getLatestInt("sapi_minimum_retry_interval_ms", 5000);
    }

    @Override
    public int getSapiBackoffMultiplier() {
        return getOathConfig().getLatestInt("sapi_backoff_multiplier", 2);
    }

    @Override
    public String getNewUplynkLiveBreakScheme() {
        // Layered lookup whose default comes from a FeatureProvider constant rather than an inline
        // literal.
        return getStringConfig("uplynk_live_break_scheme", FeatureProvider.DEFAULT_UPLYNK_LIVE_BREAK_SCHEME);
    }

    @Override
    public String getOldUplynkLiveBreakScheme() {
        return getStringConfig("uplynk_live_break_scheme_old", FeatureProvider.DEFAULT_OLD_UPLYNK_LIVE_BREAK_SCHEME);
    }

    @Override
    public void setDRMEnable(boolean enable) {
        // Storing true does not force DRM on; it only lets isDRMEnabled consult config again.
        drmEnabled = enable;
    }

    @Override
    public void setGlobalLatencyMs(long val) {
        // Zero clears the override, because getGlobalLatencyMs treats 0 as unset.
        globalLatencyMsOverride = val;
    }

    @Override
    public void setThunderballAdbreaksEndpointOverride(String url) {
        // Null or empty clears the override, matching the isEmpty check in
        // getThunderballAdbreaksEndpoint.
        thunderballAdbreaksEndpointOverride = url;
    }

    @Override
    public void setThunderballBreaksEndpointOverride(String url) {
        thunderballBreaksEndpointOverride = url;
    }

    @Override
    public void setCorePlayerUiOverride(Boolean corePlayerUiOverride) {
        // Passing null clears the override and hands the decision back to config.
        this.corePlayerUiOverride = corePlayerUiOverride;
    }

    @Override
    public String getAudioEndPointBaseUrl() {
        return getStringConfig("sapi_audio_url_rest", "https://video-api.example/v1/audio/streams/%s");
    }

    @Override
    public String getW3sServiceUrl() {
        return getOathConfig().getLatestString("w3s_service_url", FeatureProvider.DEFAULT_W3S_SERVICE_URL);
    }

    @Override
    public long getOkHttpClientConnectionTimeoutMs() {
        // Domain-only read; the fallback is a FeatureProvider constant, so the app config cannot
        // change it.
        long timeoutMs = getOathConfig().getLatestLong("web_socket_server_connection_timeout_ms", FeatureProvider.DEFAULT_OKHTTP_CLIENT_CONNECTION_TIMEOUT_MS);
        return timeoutMs;
    }

    @Override
    public long getNetworkPolicyConnectTimeoutMS() {
        return getLongConfig("network_policy_connect_time_out_ms", 10000);
    }

    @Override
    public long getNetworkPolicyReadTimeoutMS() {
        return getLongConfig("network_policy_read_time_out_ms", 10000);
    }

    @Override
    public int getNetworkPolicyMaxRetries() {
        return getIntConfig("network_policy_max_retries", 3);
    }

    @Override
    public String getThunderballAdsEndpoint() {
        return getStringConfig("thunderball_ads_endpoint", "https://video-api.example/v1/video/ads");
    }

    @Override
    public String getThunderballAdbreaksEndpoint() {
        // The override is checked first; otherwise a layered lookup with a FeatureProvider default
        // runs.
        if (!TextUtils.isEmpty(thunderballAdbreaksEndpointOverride)) {
            return thunderballAdbreaksEndpointOverride;
        } else {
            return getStringConfig("thunderball_adBreaks_endpoint", FeatureProvider.DEFAULT_THUNDERBALL_ADBREAKS_ENDPOINT);
        }
    }

    @Override
    public String getThunderballBreaksEndpoint() {
        if (!TextUtils.isEmpty(thunderballBreaksEndpointOverride)) {
            return thunderballBreaksEndpointOverride;
        } else {
            return getStringConfig("thunderball_breaks_endpoint", FeatureProvider.DEFAULT_THUNDERBALL_BREAKS_ENDPOINT);
        }
    }

    @Override
    public List<String> getNtpServerList() {
        // Starts empty, so an empty config string yields an empty list rather than the default
        // server.
        List<String> ntpServerList = new ArrayList<>();
        // Read from the domain config only. The default is JSON text naming one server, and it
        // goes through the same parsing as any config value.
        String jsonForNtpServerList = getOathConfig().getLatestString("ntp_server_list",
                "{\n" +
                        "\"ntp_server_list\": [\n" +
                        "\"time.ops.example\"\n" +
                        "]\n" +
                        "}");
        if (!TextUtils.isEmpty(jsonForNtpServerList)) {
            List<String> servers = parseNtpServerList(jsonForNtpServerList);
            ntpServerList = servers != null ? servers : ntpServerList;
        }
        return ntpServerList;
    }

    @Override
    public boolean isAnalyticsViaPlayerTelemetry() {
        return getBooleanConfig("isAnalyticsViaPlayerTelemetry", true);
    }

    @Override
    public boolean isRetainBackBufferFromKeyframeEnabled() {
        return getBooleanConfig("retain_back_buffer_from_keyframe", false);
    }

    @Override
    public boolean isCoreTelemetryEnabled() {
        return getBooleanConfig("core_telemetry_enabled", false);
    }

    @Override
    public boolean is360VideoSurfaceEnabled() {
        return getBooleanConfig("360_video_surface_enabled", false);
    }

    @Override
    public boolean isPopoutEnabled() {
        return getBooleanConfig("PopOutEnabled", false);
    }

    @Override
    public int getAdsResolverBucketPercentageSkyhigh(String videoId) throws Exception {
        JSONObject percentageObject = getOathConfig().getLatestJSONObject("skyhigh_adsresolver_bucket_percentage");
        // The fallback argument is evaluated before optInt runs, so the object must always hold an
        // int "default", or getInt throws JSONException to the caller even when videoId is
        // present. Example: {"default":10,"abc":50} gives 50 for abc and 10 for any other id.
        return percentageObject.optInt(videoId, percentageObject.getInt("default"));
    }

    @Override
    public boolean enforceOmSdkWhitelist() {
        return getBooleanConfig("enforce_omsdk_whitelist", false);
    }

    @Override
    public String getOmSdkWhitelist() {
        // Returned as raw JSON text, unlike the NTP and device lists, which are parsed into lists
        // here.
        return getOathConfig().getLatestString("omsdk_whitelist",
                "{\n" +
                        "\"omsdk_whitelist\": [\n" +
                        "\"moatads.com\",\n" +
                        "\"adsafeprotected.com\",\n" +
                        "\"measuread.com\",\n" +
                        "\"voicefive.com\",\n" +
                        "\"doubleverify.com\"\n" +
                        "]\n" +
                        "}");
    }

    @Override
    public List<String> getSurfaceWorkaroundDeviceList() {
        List<String> deviceList = new ArrayList<>();
        // Domain-only read; the default JSON names two devices, and parseDeviceWhiteList turns bad
        // JSON into an empty list rather than an exception.
        String jsonForDeviceWhiteList = getOathConfig().getLatestString("surface_workaround_device_whitelist",
                "{\n" +
                        "\"surface_workaround_device_whitelist\": [\n" +
                        "\"beyond1q\",\n" +
                        "\"starqlteue\"\n" +
                        "]\n" +
                        "}");
        if (!TextUtils.isEmpty(jsonForDeviceWhiteList)) {
            List<String> devices = parseDeviceWhiteList(jsonForDeviceWhiteList);
            deviceList = devices != null ? devices : deviceList;
        }
        return deviceList;
    }

    /**
     * Public, so other code can reach the raw Config as well. The setup check does not block the
     * fetch: the domain config is requested and cached even before setup finishes.
     */
    public Config getOathConfig() {
        if (!isConfigEnabled() && !configErrorLogged) {
            new IllegalAccessError();
            configErrorLogged = true;
        }

        if (oathConfig == null) {
            // Fetched once and then cached, so later calls return the same object; the cache
            // policy is fixed at UseLocalCacheNoDisqualification.
            oathConfig = configManager.getDomainConfig("vsdk-android", Config.CachePolicy.UseLocalCacheNoDisqualification);
        }

        return oathConfig;
    }

    @Override
    public boolean isConfigEnabled() {
        // False until the manager reports that setup is finished; getOathConfig uses this for its
        // one-time check.
        return configManager.isSetupFinished();
    }

}
