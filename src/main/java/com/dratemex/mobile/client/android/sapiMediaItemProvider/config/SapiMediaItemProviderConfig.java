/*
 * Holds one shared instance that carries app-level settings to the Sapi request and model code.
 * Until init supplies a FeatureManager and OathVideoConfig, most getters would throw
 * NullPointerException, because they simply forward to one of those two objects. getAdTimeOut asks
 * the ConnectivityManager obtained during init whether Wi-Fi is connected, and picks a timeout
 * accordingly. setBucketGroup pushes the bucket into OathVideoConfig, so it too needs init first.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.XAuthUtil;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

import java.util.Map;
import java.util.Properties;

/**
 * SapiMediaItemProviderConfig is the singleton class that is used to share app specific properties
 * with the Sapi model and api layers
 */
public class SapiMediaItemProviderConfig {

    /**
     * Created eagerly when the class loads; the private constructor keeps getInstance the only way
     * to reach it.
     */
    private static final SapiMediaItemProviderConfig instance = new SapiMediaItemProviderConfig();
    /**
     * Read from Build once, at construction, and never changed afterwards.
     */
    private final String deviceManufacturer = Build.MANUFACTURER;
    private final String deviceClass = Build.MODEL;
    /**
     * This field and the five after it stay null or false until init assigns them.
     */
    private FeatureManager featureManager;
    private OathVideoConfig oathVideoConfig;
    private boolean lightRayAvailable;
    private String playerVersion;
    private Handler handler;
    private ConnectivityManager connectivityManager;
    /**
     * Stays UNDEFINED until setBucketGroup is called.
     */
    private BucketGroup bucketGroup = BucketGroup.UNDEFINED;;

    private SapiMediaItemResponse.SkyhighAdsDelegateResolverListener skyhighAdsDelegateResolverListener;


    /**
     * Starts empty; the two-argument init passes this current value back in, so it keeps whatever
     * an earlier full init stored.
     */
    private String adsResolverKey = "";

    @SuppressWarnings("JavaDoc")
    private SapiMediaItemProviderConfig() {

    }

    public SapiMediaItemResponse.SkyhighAdsDelegateResolverListener getSkyhighAdsDelegateResolverListener() {
        return skyhighAdsDelegateResolverListener;
    }

    /**
     * Joins entries as key=value followed by a semicolon, in map iteration order; for {a=1, b=2}
     * the result is "a=1;b=2;". A null or empty map gives an empty string.
     */
    private String formatParams(Map<String, String> gdprParams) {
        StringBuilder param = new StringBuilder();
        if (gdprParams != null && !gdprParams.isEmpty()) {
            for (Map.Entry<String, String> entry : gdprParams.entrySet()) {
                param.append(entry.getKey()).append('=').append(entry.getValue()).append(";");
            }
        }
        return param.toString();
    }

    /**
     * Get ad timeout in milliseconds depending on network status
     *
     * @return timeout in ms
     */
    public long getAdTimeOut() {
        long timeOut;
        // Only the Wi-Fi network is checked. If it is missing or not connected, the cell timeout
        // is used, including when no network is up at all.
        NetworkInfo netInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            //connected to wifi
            timeOut = featureManager.getAdWifiTimeout();
        } else {
            //default timeout for data, edge, etc
            timeOut = featureManager.getAdCellTimeout();
        }
        return timeOut;
    }

    public void init(@NonNull FeatureManager featureManager, @NonNull OathVideoConfig oathVideoConfig) {
        // Uses no LightRay, an empty player version and no ads resolver listener. new Handler()
        // binds to the calling thread's Looper, so this must run on a thread that has one.
        this.init(featureManager, oathVideoConfig, false, "", new Handler(), adsResolverKey,null);
    }

    public void setBucketGroup(BucketGroup bucketGroup){
        // OathVideoConfig is updated before the local field, so calling this before init throws
        // and leaves bucketGroup unchanged.
        oathVideoConfig.setPlayerBucket(bucketGroup.getValue());
        this.bucketGroup = bucketGroup;
    }

    public void init(@NonNull FeatureManager featureManager
            , @NonNull OathVideoConfig oathVideoConfig
            , boolean lightRayAvailable
            , String playerVersion
            , Handler handler
            , String adsResolverKey
            , @NonNull SapiMediaItemResponse.SkyhighAdsDelegateResolverListener skyhighAdsDelegateResolverListener) {
        this.featureManager = featureManager;
        this.oathVideoConfig = oathVideoConfig;
        this.lightRayAvailable = lightRayAvailable;
        this.playerVersion = playerVersion;
        this.handler = handler;
        // The ConnectivityManager comes from the FeatureManager's context, not from
        // OathVideoConfig's.
        this.connectivityManager = (ConnectivityManager) featureManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        this.skyhighAdsDelegateResolverListener = skyhighAdsDelegateResolverListener;
        new StringBuilder().append("init success with skyhighAdsDelegateResolverListener = ").append(skyhighAdsDelegateResolverListener);
        // Stored last; getAdsResolverBucketPercentageSkyhigh passes this key to the
        // FeatureManager.
        this.adsResolverKey = adsResolverKey;
    }

    public static SapiMediaItemProviderConfig getInstance() {
        return instance;
    }

    /**
     * whether or not override live scrub to scrub for normal content
     *
     * @return true if live scrub feature is enabled
     */
    public boolean forceIsLiveScrubbingAllowed() {
        return featureManager.forceIsLiveScrubbingAllowed();
    }

    public int getAdsResolverBucketPercentageSkyhigh() throws Exception {
        // Any exception from the FeatureManager lookup propagates to the caller.
        return featureManager.getAdsResolverBucketPercentageSkyhigh(adsResolverKey);
    }

    public long getAndroidSyncLatencyOffsetMs() {
        return featureManager.getAndroidSyncLatencyOffsetMs();
    }

    public String getApplicationSpaceId() {
        return oathVideoConfig.getApplicationSpaceId();
    }

    public Properties getAuthProperties() {
        // Passes the singleton, which is always this object because the constructor is private.
        return XAuthUtil.getXAuthAPIProperties(SapiMediaItemProviderConfig.getInstance());
    }

    public BucketGroup getBucketGroup() {
        return bucketGroup;
    }

    public String getCdn() {
        return featureManager.getCdn();
    }

    public Context getContext() {
        return oathVideoConfig.getContext();
    }

    public String getCookieHeader() {
        return oathVideoConfig.getCookieHeader();
    }

    public String getDevType() {
        return oathVideoConfig.getDevType();
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public boolean getDisplaySyncUiIndicator() {
        return featureManager.getDisplaySyncUiIndicator();
    }

    public String getEffectiveDeviceId() {
        return oathVideoConfig.getEffectiveDeviceId();
    }

    public int getEnv() {
        return oathVideoConfig.getEnv();
    }

    public FeatureManager getFeatureManager() {
        return featureManager;
    }

    public String getGdprConsent() {
        // The FeatureManager's consent map is flattened through formatParams.
        return formatParams(featureManager.getGdprConsent());
    }

    public long getGlobalLatencyMs() {
        return featureManager.getGlobalLatencyMs();
    }

    public Map<String, String> getGrowthParams() {
        return featureManager.getGrowthParams();
    }

    public Handler getHandler() {
        // Returns the handler given to init, or the one created on the init caller's thread by the
        // two-argument form.
        return handler;
    }

    public long getMinSyncUiDisplayThresholdMs() {
        return featureManager.getMinSyncUiDisplayThresholdMs();
    }

    public String getNewSapiUserAgent() {
        return featureManager.getNewSapiUserAgent();
    }

    public String getNewUplynkLiveBreakScheme() {
        return featureManager.getNewUplynkLiveBreakScheme();
    }

    public OathVideoConfig getOathVideoConfig() {
        return oathVideoConfig;
    }

    public long getOkHttpClientConnectionTimeoutMs() {
        return featureManager.getOkHttpClientConnectionTimeoutMs();
    }

    public int getOkhttpConnectTimeoutMs() {
        // The OkHttp connect, read and retry getters read the FeatureManager's Exo-prefixed
        // settings.
        return featureManager.getExoOkhttpConnectTimeoutMs();
    }

    public int getOkhttpReadTimeoutMs() {
        return featureManager.getExoOkhttpReadTimeoutMs();
    }

    public int getOkhttpRetryCount() {
        return featureManager.getExoOkhttpRetryCount();
    }

    public String getOldUplynkLiveBreakScheme() {
        return featureManager.getOldUplynkLiveBreakScheme();
    }

    public long getPauseThresholdMs() {
        return featureManager.getPauseThresholdMs();
    }

    public long getPlayerSyncMaxVideoHeight() {
        return featureManager.getPlayerSyncMaxVideoHeight();
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public String getRegion() {
        return oathVideoConfig.getRegion();
    }

    public String getRelatedVideoApiBaseUrl() {
        return featureManager.getRelatedVideoApiBaseUrl();
    }

    public String getSapiAudioUrl() {
        return featureManager.getSapiAudioUrl();
    }

    public String getSapiUserAgent() {
        return featureManager.getSapiUserAgent();
    }

    public long getSeekThresholdMs() {
        return featureManager.getSeekThresholdMs();
    }

    public String getSite() {
        return oathVideoConfig.getSite();
    }

    public String getThunderballAdbreaksEndpoint() {
        return featureManager.getThunderballAdbreaksEndpoint();
    }

    public long getTargetSyncThresholdMs() {
        return featureManager.getTargetSyncThresholdMs();
    }

    public String getThunderballAdsEndpoint() {
        return featureManager.getThunderballAdsEndpoint();
    }

    /**
     * Returns a boxed Long exactly as received, so callers that unbox it depend on the
     * FeatureManager not returning null.
     */
    public Long getTimeoutDurationMs() {
        return featureManager.getTimeoutDurationMs();
    }

    public String getVideoEndPointBaseUrl() {
        // Reads the FeatureManager's Sapi streams URL.
        return featureManager.getSapiStreamsUrl();
    }

    public String getW3sServiceUrl() {
        return featureManager.getW3sServiceUrl();
    }

    public int getYvapAdId() {
        return oathVideoConfig.getYvapAdId();
    }

    public boolean isAdsOptOut() {
        return oathVideoConfig.isAdsOptOut();
    }

    public boolean isClientAdCheckSupported() {
        return featureManager.isClientAdCheckSupported();
    }

    /**
     * Enables DRM streaming when true
     *
     * @return true when enabled
     */
    public boolean isDrmEnabled() {
        return featureManager.isDRMEnabled();
    }

    /**
     * Enables FMP4 segments when true
     *
     * @return FMP4 status
     */
    public boolean isFmp4Enabled() {
        return featureManager.isFMP4Enabled();
    }

    /**
     * Determine whether PIP is enabled or not
     */
    public boolean isPipEnabled() {
        return featureManager.isPipEnabled();
    }

    public boolean isHlsPreEnabled() {
        return featureManager.useHlsPre();
    }

    public boolean isIsLightRayAvailable() {
        return lightRayAvailable;
    }

    public boolean isLiveScrubbingAllowed() {
        return featureManager.isLiveScrubbingAllowed();
    }

    public boolean isMultiDisplayCheckSupported() {
        return featureManager.isMultiDisplayCheckSupported();
    }

    /**
     * determine whether overriding the SapiUserAgent is disabled
     *
     * @return true means the SapiUserAgent override is disabled, false means not
     */
    public boolean isSapiUserAgentOverrideDisabled() {
        return featureManager.isSapiUserAgentOverrideDisabled();
    }

    /**
     * determine whether App is Smart Phone Or Not
     * <p>
     * Uses the @link OathVideoConfig's DevType
     *
     * @return true if tablet device, false if not
     */
    public boolean isSmartPhone() {
        // Returns true when the dev type is a substring of "tablet", for example "tablet" itself.
        // A null dev type makes String.contains throw NullPointerException.
        return "tablet".contains(getDevType());
    }


    /**
     * Updates the global latency
     *
     * @param ms latency in milliseconds
     */
    public void setGlobalLatencyMs(long ms) {
        // Writes through to the FeatureManager, so getGlobalLatencyMs then reads the value set
        // here.
        featureManager.setGlobalLatencyMs(ms);
    }

    public boolean watchTogetherAllowAddingToXauthHeader() {
        // Forwards the FeatureManager's flag unchanged; like the other delegating getters, it
        // needs init first.
        return featureManager.watchTogetherAllowAddingToXauthHeader();
    }

}
