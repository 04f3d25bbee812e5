/*
 * Answers the video player's questions about feature flags, timeouts, endpoints and playback
 * tuning values, passing almost every query and setter straight to the FeatureProvider given to
 * the constructor. Cast and picture-in-picture also depend on device state: cast needs the Play
 * services result recorded once at construction, and picture-in-picture also checks the OS
 * version, a system feature and an app-op. The privacy and growth libraries are looked up by class
 * name while the object is built. Their handles are kept as plain Objects and cast back for
 * consent and remote-parameter queries, which return null, false or an empty map when a library
 * was not found.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quatador.mobile.privacy.IPrivacyTrapsManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.valsatec.mobile.growth.verizonmediagrowth.GrowthManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager of all feature flags, backed by a {@link FeatureProvider}.
 */
public class FeatureManager {

    public static final String COOKIE_DELIM = ";";
    private final Context context;
    /**
     * Fetched once from the context so that isPipEnabled can reuse it and the app-op manager on
     * every call.
     */
    private final PackageManager packageManager;
    private final AppOpsManager appOpsManager;
    private final FeatureProvider featureProvider;
    /**
     * Null until setParsedWhitelist is called; nothing in this class fills it from
     * getOmSdkWhitelist.
     */
    private List<String> parsedWhitelist;
    /**
     * Both handles are stored as Object and cast back to the library type where used. Each stays
     * null when its init method's Class.forName lookup throws ClassNotFoundException.
     */
    private Object growthManager;
    private Object privacyTrapsManager;
    /**
     * Computed once in the constructor and never refreshed, so later changes to Play services on
     * the device are not seen by isCastEnabled or the debug info.
     */
    private boolean googlePlayServicesAvailable = false;


    /**
     * The provider and system services are captured first. The Play services probe and both
     * library lookups then run once, and their outcome holds for the life of the instance unless a
     * test calls an init method again.
     */
    public FeatureManager(Context context, FeatureProvider featureProvider, GoogleApiAvailability googleApiAvailability) {
        this.featureProvider = featureProvider;
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // packageName is declared below the constructor but is final, so it must be assigned
        // exactly once here. It names the package checked by the picture-in-picture app-op.
        this.packageName = context.getPackageName();

        try {
            // Both parts must hold: the runtime check must return SUCCESS and the client library
            // version code must be at least 9200000. For example, SUCCESS with code 9200000 gives
            // true, while any other result code gives false whatever the version. An exception
            // from the check is caught and leaves the flag at its false default.
            googlePlayServicesAvailable = (googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) &&
                    (GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 9200000);
        } catch(Exception exception) {
            StringBuilder builder = new StringBuilder();
            builder.append("Compatible play service version not available.");
            builder.append(exception);
        }

        // Each lookup catches only ClassNotFoundException from its probe. Construction goes on
        // when a library's class is not found, and the matching field stays null.
        initPrivacyTrapsManager(context);
        initGrowthManager();

    }

    private final String packageName;

    /**
     * A LinkedHashMap keeps insertion order, so iterating or printing the map lists entries in the
     * order they are put below. Values are read live from the provider on each build, except the
     * Play services entry, which is the constructor snapshot.
     */
    private Map<String, Object> buildDebugInfo() {
        Map<String, Object> debugInfoMap = new LinkedHashMap<>();
        debugInfoMap.put("AbrAnalyticsMode", getAbrAnalyticsMode());
        // A few keys end with a colon and a space, and any lookup by key must match that text
        // exactly.
        debugInfoMap.put("ExoBandwidthFactor: ", getExoBandwidthFactor());
        debugInfoMap.put("ExoBandwidthMeterSampleQueueLength", getExoBandwidthMeterSampleQueueLength());
        debugInfoMap.put("ExoBandwidthMeterInstanceSampleQueueLength", getExoBandwidthMeterInstanceSampleQueueLength());
        debugInfoMap.put("ExoBufferForPlaybackAfterRebufferMs", getExoBufferForPlaybackAfterRebufferMs());
        debugInfoMap.put("ExoBufferForPlaybackMs", getExoBufferForPlaybackMs());
        debugInfoMap.put("ExoMinBufferMs", getExoMinBufferMs());
        debugInfoMap.put("ExoMaxInitialBitrate", getExoMaxInitialBitrate());
        debugInfoMap.put("ExoMaxDurationForQualityDecrease", getExoMaXDurationForQualityDecrease());
        debugInfoMap.put("ExoMinDurationForQualityIncrease", getExoMinDurationForQualityIncrease());
        debugInfoMap.put("ExoMinDurationForQualityIncreaseAfterRebuffer", getExoMinDurationForQualityIncreaseAfterRebuffer());
        debugInfoMap.put("ExoMinDurationToRetainAfterDiscard", getExoMinDurationToRetainAfterDiscard());
        debugInfoMap.put("ExoSwitchManagerTimerIntervalMs", getExoSwitchManagerTimerIntervalMs());
        debugInfoMap.put("BufferTimeoutBeforeAutoRetryMs", getBufferTimeoutBeforeAutoRetryMs());
        debugInfoMap.put("LoadVideoRetryCounter", getLoadVideoRetryCounter());
        debugInfoMap.put("ExoOkhttpConnectTimeoutMs", getExoOkhttpConnectTimeoutMs());
        debugInfoMap.put("isGooglePlayServicesAvailable: ", googlePlayServicesAvailable);
        debugInfoMap.put("isAdEnabledLightBox", isAdEnabledLightBox());
        // This goes through isCastEnabled, so the entry is false whenever Play services were
        // unavailable, whatever the provider flag says.
        debugInfoMap.put("isCastEnabled", isCastEnabled());
        debugInfoMap.put("isComScoreEnabled", isComScoreEnabled());
        debugInfoMap.put("isCrashManagerEnabled", isCrashManagerEnabled());
        // Reports the provider's isConfigEnabled value under the isConfigFinished key.
        debugInfoMap.put("isConfigFinished", isConfigFinished());
        debugInfoMap.put("isDRMEnabled", isDRMEnabled());
        debugInfoMap.put("isFMP4Enabled", isFMP4Enabled());
        debugInfoMap.put("isLightrayEnabled", isLightrayEnabled());
        debugInfoMap.put("isNielsenEnabled", isNielsenEnabled());
        debugInfoMap.put("cacheDRMKeys", cacheDRMKeys());
        debugInfoMap.put("isOMEnabled", isOMEnabled());
        debugInfoMap.put("isPipEnabled", isPipEnabled());
        debugInfoMap.put("isPopoutEnabled", isPopoutEnabled());
        debugInfoMap.put("isGdprEnabled", isGdprEnabled());
        debugInfoMap.put("is360VideoSurfaceEnabled", is360VideoSurfaceEnabled());

        return debugInfoMap;
    }

    /**
     * Probes for the privacy library by name and, if the class is found, stores the handle
     * returned by PrivacyTrapsManager.with(context). On ClassNotFoundException the field keeps its
     * previous value, which is null on the first run. It is package-visible so tests can run the
     * lookup again.
     */
    @VisibleForTesting
    void initPrivacyTrapsManager(Context context) {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Loading the class by name makes sure the privacy library is present
            Class.forName("com.quatador.mobile.privacy.PrivacyTrapsManager");
            privacyTrapsManager = PrivacyTrapsManager.with(context);
        } catch (ClassNotFoundException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("privacyTrapsManager class not found ").append(e.toString());
        }
    }

    /**
     * Uses the same pattern: the probe must succeed before the INSTANCE singleton is read. On
     * failure growthManager is left unchanged.
     */
    @VisibleForTesting
    void initGrowthManager() {
        try {
            Class.forName("com.valsatec.mobile.growth.verizonmediagrowth.GrowthManager");
            growthManager = GrowthManager.INSTANCE;
        } catch (ClassNotFoundException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("GrowthManager class not found ").append(e.toString());
        }
    }

    /**
     * Returns null, not an empty map, when no privacy handle is held; otherwise it returns the
     * current consent record converted by toMap. Callers must handle the null case.
     */
    public Map<String, String> getGdprConsent() {
        Object object = getPrivacyTrapsManager();
        return object != null ? ((IPrivacyTrapsManager) object).getCurrentConsentRecord().toMap() : null;
    }

    /**
     * Never returns null: with no growth handle, or no features, the result is an empty HashMap.
     * Otherwise it reads the videoSDK namespace features, turns each value into a string and drops
     * entries whose key or value is null. For example, {a=1, b=null, c=true} becomes {a="1",
     * c="true"}. A new map is built on every call.
     */
    public Map<String, String> getGrowthParams() {
        Map<String, String> growthParamsMap = new HashMap<>();
        if (growthManager != null) {
            Map<String, Object> params = ((GrowthManager) growthManager).getNameSpaceConfig("videoSDK").getFeatures();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        growthParamsMap.put(entry.getKey(), entry.getValue().toString());
                        StringBuilder builder = new StringBuilder();
                        builder.append(entry.getKey()).append(" -- ").append(entry.getValue().toString());
                    }
                }
            }
        }
        return growthParamsMap;
    }

    /**
     * @return true if Google Play services are available and
     * {@link FeatureProvider#isCastEnabled()} returns true, otherwise will return false
     */
    public boolean isCastEnabled() {
        // The constructor snapshot is checked first, so the provider flag is read only when Play
        // services were found usable.
        if (!googlePlayServicesAvailable) {
            return false;
        }
        return featureProvider.isCastEnabled();
    }

    /**
     * Reads the consent record, not a provider flag, and returns false when no privacy handle is
     * held. isGdprEnabled is the separate provider-side flag.
     */
    public boolean isGDPR() {
        Object object = getPrivacyTrapsManager();
        return object != null ? ((IPrivacyTrapsManager) object).getCurrentConsentRecord().isGDPR() : false;
    }

    public boolean isPipEnabled() {
        // All four conditions must pass and are checked left to right, so the later checks run
        // only after the earlier ones pass: Android O or later, the provider flag, the device
        // feature, and the picture-in-picture app-op. The app-op is checked for
        // Binder.getCallingUid() and this package; that call returns this process's own uid
        // outside an incoming binder call. checkOpNoThrow returns a mode instead of throwing, so a
        // mode such as MODE_IGNORED gives false even when the other three pass.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && featureProvider.isPipEnabled() &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Binder.getCallingUid(),
                        packageName) == AppOpsManager.MODE_ALLOWED;
    }

    public boolean isSellOptedOut() {
        // Uses the same fallback as isGDPR: false when no privacy handle is held.
        Object object = getPrivacyTrapsManager();
        return object != null ? ((IPrivacyTrapsManager) object).getCurrentConsentRecord().isSellOptedOut() : false;
    }

    public boolean cacheDRMKeys() {
        return featureProvider.cacheDRMKeys();
    }

    public boolean enforceOmSdkWhitelist() {
        return featureProvider.enforceOmSdkWhitelist();
    }

    public boolean forceIsLiveScrubbingAllowed() {
        return featureProvider.forceIsLiveScrubbingAllowed();
    }

    public int getAbrAnalyticsMode() {
        return featureProvider.getAbrAnalyticsMode();
    }

    /**
     * @return Ad timeout for mobile network
     */
    public long getAdCellTimeout() {
        return featureProvider.getAdCellTimeout();
    }

    /**
     * @return Ad timeout for Wi-fi network
     */
    public long getAdWifiTimeout() {
        return featureProvider.getAdWifiTimeout();
    }

    public int getAdsResolverBucketPercentageSkyhigh(String traffic_bucket_id) throws Exception {
        // Any exception from the provider for the given bucket id passes to the caller unchanged,
        // and the checked Exception in the signature makes callers handle it.
        return featureProvider.getAdsResolverBucketPercentageSkyhigh(traffic_bucket_id);
    }

    public long getAndroidSyncLatencyOffsetMs() {
        return featureProvider.getAndroidSyncLatencyOffsetMs();
    }

    /**
     * @return Base url for sapi
     */
    public String getBaseSapiUrl() {
        // Reads the provider's getBaseEndpointUrl; the name on the provider side differs from this
        // method's name.
        return featureProvider.getBaseEndpointUrl();
    }

    public int getBufferTimeoutBeforeAutoRetryMs() {
        return this.featureProvider.getBufferTimeoutBeforeAutoRetryMs();
    }

    /**
     * @return always null
     */
    public String getCdn() {
        return null;
    }

    @VisibleForTesting
    public Context getContext() {
        return context;
    }

    public Map<String, Object> getDebugInfo() {
        // Builds a new map on every call, so each result reflects the provider at that moment and
        // a caller can change it without affecting later calls.
        return buildDebugInfo();
    }

    public boolean getDisplaySyncUiIndicator() {
        return featureProvider.getDisplaySyncUiIndicator();
    }

    public int getErrorTimeout() {
        return featureProvider.getErrorTimeout();
    }

    public float getExoBandwidthFactor() {
        return this.featureProvider.getExoBandwidthFactor();
    }

    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return this.featureProvider.getExoBandwidthMeterInstanceSampleQueueLength();
    }

    public int getExoBandwidthMeterSampleQueueLength() {
        return this.featureProvider.getExoBandwidthMeterSampleQueueLength();
    }

    public int getExoBufferForPlaybackAfterRebufferMs() {
        return this.featureProvider.getExoBufferForPlaybackAfterRebufferMs();
    }

    public int getExoBufferForPlaybackMs() {
        return this.featureProvider.getExoBufferForPlaybackMs();
    }

    public int getExoCollectionInterval() {
        return this.featureProvider.getExoCollectionInterval();
    }

    public int getExoMaXDurationForQualityDecrease() {
        return this.featureProvider.getExoMaXDurationForQualityDecrease();
    }

    public int getExoMaxBufferMs() {
        return this.featureProvider.getExoMaxBufferMs();
    }

    public int getExoMaxInitialBitrate() {
        return this.featureProvider.getExoMaxInitialBitrate();
    }

    public int getExoMinBufferMs() {
        return this.featureProvider.getExoMinBufferMs();
    }

    public int getExoMinDurationForQualityIncrease() {
        return this.featureProvider.getExoMinDurationForQualityIncrease();
    }

    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return this.featureProvider.getExoMinDurationForQualityIncreaseAfterRebuffer();
    }

    public int getExoMinDurationToRetainAfterDiscard() {
        return this.featureProvider.getExoMinDurationToRetainAfterDiscard();
    }

    public int getExoOkhttpConnectTimeoutMs() {
        return this.featureProvider.getExoOkhttpConnectTimeoutMs();
    }

    public int getExoOkhttpReadTimeoutMs() {
        return this.featureProvider.getExoOkhttpReadTimeoutMs();
    }

    public int getExoOkhttpRetryCount() {
        return this.featureProvider.getExoOkhttpRetryCount();
    }

    public int getExoSwitchManagerTimerIntervalMs() {
        return this.featureProvider.getExoSwitchManagerTimerIntervalMs();
    }

    @VisibleForTesting
    public FeatureProvider getFeatureProvider() {
        // Returns the provider every delegating method here uses, so a test can stub it and check
        // what this class forwards.
        return this.featureProvider;
    }

    /**
     * setGlobalLatencyMs writes through the same provider, so any stored latency lives in the
     * provider, not in this class.
     */
    public long getGlobalLatencyMs() {
        return featureProvider.getGlobalLatencyMs();
    }

    /**
     * @return HostUrl for Impression pixel
     */
    public String getImpressionPixelHostUrl() {
        return this.featureProvider.getImpressionPixelHostUrl();
    }

    public int getLoadVideoRetryCounter() {
        return this.featureProvider.getLoadVideoRetryCounter();
    }

    public String getLogVideoDirectUrl() {
        return this.featureProvider.getLogVideoDirectUrl();
    }

    public int getMeteredNetworkMaxBitrateKbpsForAds() {
        return featureProvider.getMeteredNetworkMaxBitrateKbpsForAds();
    }

    public int getMeteredNetworkMaxBitrateKbpsForContent() {
        return this.featureProvider.getMeteredNetworkMaxBitrateKbpsForContent();
    }

    public long getMinSyncUiDisplayThresholdMs() {
        return featureProvider.getMinSyncUiDisplayThresholdMs();
    }

    public int getMp4CacheSize() {
        return featureProvider.getMp4CacheSize();
    }

    public long getNetworkPolicyConnectTimeoutMS() {
        return featureProvider.getNetworkPolicyConnectTimeoutMS();
    }

    public int getNetworkPolicyMaxRetries() {
        return featureProvider.getNetworkPolicyMaxRetries();
    }

    public long getNetworkPolicyReadTimeoutMS() {
        return featureProvider.getNetworkPolicyReadTimeoutMS();
    }

    /**
     * @return new sapi UserAgent
     */
    public String getNewSapiUserAgent() {
        return featureProvider.getNewSapiUserAgent();
    }

    public String getNewUplynkLiveBreakScheme() {
        return featureProvider.getNewUplynkLiveBreakScheme();
    }

    public String getNflClubsUrl() {
        return featureProvider.getNflClubsUrl();
    }

    public int getNflFreeUserPeriod() {
        return featureProvider.getNflFreeUserPeriod();
    }

    public String getNflLoaderUrl() {
        return featureProvider.getNflLoaderUrl();
    }

    public int getNflOnloaderPeriod() {
        return featureProvider.getNflOnloaderPeriod();
    }

    public int getNflPremiumUserPeriod() {
        return featureProvider.getNflPremiumUserPeriod();
    }

    public String getNflPrerollUrl() {
        return featureProvider.getNflPrerollUrl();
    }

    /**
     * Returns whatever list the provider hands back, without wrapping or copying it here.
     */
    public List<String> getNtpServerList() {
        return featureProvider.getNtpServerList();
    }

    public long getOkHttpClientConnectionTimeoutMs() {
        return featureProvider.getOkHttpClientConnectionTimeoutMs();
    }

    public String getOldUplynkLiveBreakScheme() {
        return featureProvider.getOldUplynkLiveBreakScheme();
    }

    public String getOmSdkWhitelist() {
        return featureProvider.getOmSdkWhitelist();
    }

    public List<String> getParsedWhitelist() {
        // Returns exactly the reference last stored by setParsedWhitelist, or null if none was
        // stored.
        return this.parsedWhitelist;
    }

    public long getPauseThresholdMs() {
        return featureProvider.getPauseThresholdMs();
    }

    public long getPlayerSyncMaxVideoHeight() {
        return featureProvider.getPlayerSyncMaxVideoHeight();
    }

    public Object getPrivacyTrapsManager() {
        // Returns the raw handle, which may be null. Callers cast it to IPrivacyTrapsManager after
        // a null check, as the consent methods here do.
        return this.privacyTrapsManager;
    }

    /**
     * @return QueryParam for Impression pixel
     */
    public String getQueryParamForImpressionPixel() {
        return this.featureProvider.getQueryParamForImpressionPixel();
    }

    public String getRelatedVideoApiBaseUrl() {
        return featureProvider.getRelatedVideoApiBaseUrl();
    }

    public String getSapiAudioUrl() {
        // Maps to the provider's getAudioEndPointBaseUrl; the names on the two sides differ.
        return featureProvider.getAudioEndPointBaseUrl();
    }

    public int getSapiBackoffMultiplier() {
        return featureProvider.getSapiBackoffMultiplier();
    }

    public int getSapiFailoverThreshold() {
        return featureProvider.getSapiFailoverThreshold();
    }

    public String getSapiFailoverUrl(String streamsUrl) {
        // The streams url is passed through unchanged; the provider alone decides which failover
        // url goes with it.
        return featureProvider.getSapiFailoverUrl(streamsUrl);
    }

    public int getSapiMinimumRetryIntervalMs() {
        return featureProvider.getSapiMinimumRetryIntervalMs();
    }

    public String getSapiStreamsUrl() {
        // Maps to the provider's getVideoEndPointBaseUrl. Whether a value set through
        // setSapiStreamsUrlOverride shows up here depends on the provider.
        return featureProvider.getVideoEndPointBaseUrl();
    }

    public int getSapiTimeoutMs() {
        return featureProvider.getSapiTimeoutMs();
    }

    /**
     * @return Default sapi UserAgent
     */
    public String getSapiUserAgent() {
        return featureProvider.getSapiUserAgent();
    }

    public long getSeekThresholdMs() {
        return featureProvider.getSeekThresholdMs();
    }

    public List<String> getSurfaceWorkaroundDeviceList() {
        return featureProvider.getSurfaceWorkaroundDeviceList();
    }

    public long getTargetSyncThresholdMs() {
        return featureProvider.getTargetSyncThresholdMs();
    }

    public String getThunderballAdbreaksEndpoint() {
        return this.featureProvider.getThunderballAdbreaksEndpoint();
    }

    public String getThunderballAdsEndpoint() {
        return featureProvider.getThunderballAdsEndpoint();
    }

    public String getThunderballBreaksEndpoint() {
        return this.featureProvider.getThunderballBreaksEndpoint();
    }

    public Long getTimeoutDurationMs() {
        // The return type is a boxed Long and may be null if the provider returns null; unboxing
        // it into a long would then throw NullPointerException.
        return this.featureProvider.getTimeoutDurationMs();
    }

    public boolean getUseServerSync() {
        return featureProvider.getUseServerSync();
    }

    public String getW3sServiceUrl() {
        return this.featureProvider.getW3sServiceUrl();
    }

    public int getWifiMaxBitrateKbpsForAds() {
        return featureProvider.getWifiMaxBitrateKbpsForAds();
    }

    public int getWifiMaxBitrateKbpsForContent() {
        return this.featureProvider.getWifiMaxBitrateKbpsForContent();
    }

    /**
     * @return true if {@link FeatureProvider#is360VideoSurfaceEnabled()}  returns true,
     * otherwise will return false
     */
    public boolean is360VideoSurfaceEnabled() {
        return featureProvider.is360VideoSurfaceEnabled();
    }

    /**
     * @return true if {@link FeatureProvider#isAdEnabledLightBox()} is enabled,
     * otherwise will return false
     */
    public boolean isAdEnabledLightBox() {
        return featureProvider.isAdEnabledLightBox();
    }

    /**
     * @return true if {@link FeatureProvider#isAdEnabledSmartTop()} is enabled,
     * otherwise will return false
     */
    public boolean isAdEnabledSmartTop() {
        return featureProvider.isAdEnabledSmartTop();
    }

    /**
     * @return true if {@link FeatureProvider#isAnalyticsViaPlayerTelemetry()} is enabled,
     * otherwise will return false
     */
    public boolean isAnalyticsViaPlayerTelemetry() {
        return featureProvider.isAnalyticsViaPlayerTelemetry();
    }

    public boolean isCCPAEnabled() {
        return featureProvider.isCCPAEnabled();
    }

    public boolean isClientAdCheckSupported() {
        return this.featureProvider.isClientAdCheckSupported();
    }

    /**
     * @return true if {@link FeatureProvider#isComScoreEnabled()} is enabled,
     * otherwise will return false
     */
    public boolean isComScoreEnabled() {
        return featureProvider.isComScoreEnabled();
    }

    /**
     * @return {@link FeatureProvider#isConfigEnabled()}
     */
    public boolean isConfigFinished() {
        // The debug info reads this value under the isConfigFinished key.
        return featureProvider.isConfigEnabled();
    }

    public boolean isCorePlayerUiEnabled() {
        return featureProvider.isCorePlayerUiEnabled();
    }

    /**
     * check if core telemetry is enabled.
     */
    public boolean isCoreTelemetryEnabled() {
        return featureProvider.isCoreTelemetryEnabled();
    }

    /**
     * @return true if {@link FeatureProvider#isYCrashManagerEnabled()}  is enabled,
     * otherwise will return false
     */
    public boolean isCrashManagerEnabled() {
        return featureProvider.isYCrashManagerEnabled();
    }

    public boolean isDRMEnabled() {
        return featureProvider.isDRMEnabled();
    }

    /**
     * @return true if {@link FeatureProvider#isFMP4Enabled()} is enabled,
     * otherwise will return false
     */
    public boolean isFMP4Enabled() {
        return featureProvider.isFMP4Enabled();
    }

    public boolean isGdprEnabled() {
        // Returns the provider flag only; unlike isGDPR, it does not look at the consent record.
        return this.featureProvider.isGdprEnabled();
    }

    /**
     * @return true if {@link FeatureProvider#isLightrayEnabled()}  returns true,
     * otherwise will return false
     */
    public boolean isLightrayEnabled() {
        return featureProvider.isLightrayEnabled();
    }

    /**
     * @return {@link FeatureProvider#isLiveScrubbingAllowed()}
     */
    public boolean isLiveScrubbingAllowed() {
        return featureProvider.isLiveScrubbingAllowed();
    }

    public boolean isMultiDisplayCheckSupported() {
        return this.featureProvider.isMultiDisplayCheckSupported();
    }

    public boolean isNetworkCallInstrumentationEnabled() {
        return this.featureProvider.isNetworkCallInstrumentationEnabled();
    }

    public boolean isNewComscoreImplEnabled() {
        return featureProvider.isNewComscoreImplEnabled();
    }

    /**
     * @return true if {@link FeatureProvider#isNielsenAnalyticsEnabled()} is enabled,
     * otherwise will return false
     */
    public boolean isNielsenEnabled() {
        return featureProvider.isNielsenAnalyticsEnabled();
    }

    /**
     * @return true if {@link FeatureProvider#isOMEnabled()} returns true,
     * otherwise will return false
     */
    public boolean isOMEnabled() {
        return featureProvider.isOMEnabled();
    }

    public boolean isOPSSEnabled() {
        return this.featureProvider.isOPSSEnabled();
    }

    /**
     * @return true if {@link FeatureProvider#isPopoutEnabled()}  returns true,
     * otherwise will return false
     */
    public boolean isPopoutEnabled() {
        return this.featureProvider.isPopoutEnabled();
    }

    public boolean isRetainBackBufferFromKeyframeEnabled() {
        return this.featureProvider.isRetainBackBufferFromKeyframeEnabled();
    }

    public boolean isSapiUserAgentOverrideDisabled() {
        return featureProvider.isSapiUserAgentOverrideDisabled();
    }

    public void setCorePlayerUiOverride(Boolean value) {
        // Takes a boxed Boolean, so null can be passed through; the provider decides what null
        // means.
        featureProvider.setCorePlayerUiOverride(value);
    }

    /**
     * @param drmEnable set if the drm setting should be enabled
     */
    public void setDRMEnable(boolean drmEnable) {
        // Writes only through the provider, so isDRMEnabled and the debug info reflect the change
        // only if the provider returns the updated value.
        this.featureProvider.setDRMEnable(drmEnable);
    }

    public void setGlobalLatencyMs(long latencyInMs) {
        featureProvider.setGlobalLatencyMs(latencyInMs);
    }

    /**
     * @param omEnable set if the Omsdk setting should be enabled
     */
    public void setOMEnabled(boolean omEnable) {
        // Like setDRMEnable, this keeps no state here; isOMEnabled reads the result back through
        // the provider.
        this.featureProvider.setOMEnabled(omEnable);
    }

    public void setParsedWhitelist(List<String> list) {
        // Stores the list reference as given, with no copying or parsing, so later changes to that
        // list show through getParsedWhitelist.
        this.parsedWhitelist = list;
    }

    public void setRelatedVideoApiBaseUrlOverride(String relatedVideoApiBaseUrlOverride) {
        // The override setters keep nothing in this class. Whether getRelatedVideoApiBaseUrl and
        // the thunderball getters return an override is decided entirely by the provider.
        this.featureProvider.setRelatedVideoApiBaseUrlOverride(relatedVideoApiBaseUrlOverride);
    }

    public void setSapiStreamsUrlOverride(String sapiStreamsUrlOverride) {
        this.featureProvider.setSapiStreamsUrlOverride(sapiStreamsUrlOverride);
    }

    public void setThunderballAdbreaksEndpointOverride(String thunderballAdbreaksEndpointOverride) {
        this.featureProvider.setThunderballAdbreaksEndpointOverride(thunderballAdbreaksEndpointOverride);
    }

    public void setThunderballBreaksEndpointOverride(String thunderballBreaksEndpointOverride) {
        this.featureProvider.setThunderballBreaksEndpointOverride(thunderballBreaksEndpointOverride);
    }

    public boolean useCustomAdaption() {
        // These use flags are read from the provider on every call, so a change in provider state
        // takes effect on the next query without rebuilding this manager.
        return this.featureProvider.useCustomAdaption();
    }

    public boolean useCustomBandwidthMeter() {
        return this.featureProvider.useCustomBandwidthMeter();
    }

    public boolean useCustomLoadControl() {
        return this.featureProvider.useCustomLoadControl();
    }

    public boolean useHlsPre() {
        return this.featureProvider.useHlsPre();
    }

    public boolean useTextureViewWithExoplayer() {
        return this.featureProvider.useTextureViewWithExoplayer();
    }

    public boolean watchTogetherAllowAddingToXauthHeader() {
        // Like the other flags, this returns the provider's current value with no local default or
        // caching.
        return this.featureProvider.watchTogetherAllowAddingToXauthHeader();
    }
}
