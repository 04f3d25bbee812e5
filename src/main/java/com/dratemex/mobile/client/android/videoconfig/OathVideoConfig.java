package com.dratemex.mobile.client.android.videoconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quatador.mobile.analytics.OathAnalytics;
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * OathVideoConfig contains application specific settings and bcookie related info.
 */
public class OathVideoConfig {
    private final Context context;
    /**
     * The value 1 marks production; see isProduction.
     */
    private final int env;
    private boolean adsOptOut;
    private String applicationSpaceId;
    private String effectiveDeviceId;
    private String site;
    private String region;
    private String cookieHeader;
    /**
     * Copy-on-write so readers can iterate while a background reload clears and refills the list.
     */
    private CopyOnWriteArrayList<HttpCookie> cookies;
    private String playerBucket;



    /**
     * YVAP ad ID value that turns off fetching of preroll ads.
     */
    public static final int NO_AD_YVAPID = -456;
    private int yvapAdId;
    private boolean prerollAdsEnabled;
    private String devType;
    private final String deviceManufacturer;
    private final String deviceClass;

    public static final String COOKIE_DELIM = ";";

    /**
     * Instantiate OathVideoConfig with context and env.
     * @param context Application context.
     * @param env player environment
     */
    public OathVideoConfig(Context context, int env) {
        // Preroll ads are on unless turned off by a setter or the NO_AD_YVAPID ad ID.
        this.prerollAdsEnabled = true;
        cookies = new CopyOnWriteArrayList<>();
        deviceManufacturer = Build.MANUFACTURER;
        deviceClass = Build.MODEL;
        this.context = context;
        this.env = env;
        this.devType = "smartphone-app";
        region = fetchRegion();
        // An empty device ID makes getEffectiveDeviceId start a cookie reload.
        effectiveDeviceId ="";
        cookieHeader = "";
        // The provider answers asynchronously, so cookie fields stay empty until the first load
        // finishes.
        initCookieProvider();
    }

    private Map<String, Object> buildDebugInfo() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Device", Build.MODEL);
        result.put("AndroidSDK", Build.VERSION.SDK_INT + "(" + Build.VERSION.RELEASE + ")");
        result.put("EffectiveDeviceId", getEffectiveDeviceId());
        result.put("DevType", getDevType());
        result.put("ApplicationSpaceId", getApplicationSpaceId());
        result.put("Site", getSite());
        result.put("Env", getEnv());
        result.put("isProduction", isProduction());
        result.put("Region", getRegion());
        result.put("CookieHeader", getCookieHeader());
        return result;
    }

    /**
     * Registers for a one-time refresh and for later cookie changes; both reload the cookies on
     * the shared thread pool instead of the callback thread.
     */
    private void initCookieProvider() {
        Properties options = new Properties();
        options.put("ConfigOptionTargetingOptOut", Boolean.FALSE);
        BCookieProvider provider = BCookieProviderFactory.getConfiguredDefault(context, options);

        provider.refresh(new BCookieProvider.CompletionCallback() {
            public void onCompleted(final int status, final BCookieProvider provider) {
                ThreadPoolExecutorSingleton.getInstance().execute(new Runnable() {
                    public void run() {
                        // A nonzero status skips loading and leaves the previous cookie values in
                        // place.
                        if (status == 0) {
                            loadCookies(provider);
                        }
                    }
                });
            }
        });

        provider.addCookieChangeObserver(new BCookieProvider.OnCookieChangeObserver() {
            @Override
            public void onCookieChanged(final BCookieProvider provider, CookieData cookieData) {
                ThreadPoolExecutorSingleton.getInstance().execute(new Runnable() {
                    public void run() {
                        loadCookies(provider);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds every cookie-derived field from the provider; synchronized so the header and device
     * ID are never seen half-updated by the synchronized getters.
     */
    private synchronized void loadCookies(final BCookieProvider provider) {
        cookieHeader = "";
        cookies.clear();
        CookieData data = provider.getCookieData();
        // The b-cookie and ao-cookie come first, so they start the header before the cookies taken
        // from the store.
        cookies.add(data.bCookie);
        cookies.add(data.aoCookie);
        adsOptOut = data.isOptedOut;
        applicationSpaceId = OathAnalytics.applicationSpaceId();


        // The region is read again here, not taken from the field, so it follows the current
        // locale.
        boolean isUS = Locale.US.getCountry().equalsIgnoreCase(fetchRegion());
        if (isUS) {
            effectiveDeviceId = data.advertiserId;
        } else {
            effectiveDeviceId = data.deviceId;
        }

        // Only cookies that the store matches to this URI are added to the header.
        List<HttpCookie> cookies = data.cookieStore.get(URI.create("http://www.yahoo.com"));

        if (cookies != null && !cookies.isEmpty()) {
            this.cookies.addAll(cookies);
        }

        updateCookieHeader(this.cookies);
    }

    /**
     * Builds a header of the form "name=value;" for each cookie, ending in a delimiter; for
     * cookies B=1 and A=2 it gives "B=1;A=2;". An empty list gives an empty header.
     */
    synchronized void updateCookieHeader(List<HttpCookie> cookies) {
        List<HttpCookie> syncCookies = Collections.synchronizedList(cookies);
        StringBuilder builder = new StringBuilder();

        // The wrapper's lock is held during iteration, as a synchronized list requires.
        synchronized (syncCookies) {
            for (HttpCookie cookie : syncCookies) {
                builder.append(cookie.getName());
                builder.append('=');
                builder.append(cookie.getValue());
                builder.append(COOKIE_DELIM);
            }
        }

        this.cookieHeader = builder.toString();
        final StringBuilder sb = new StringBuilder("CookieHeaders").append(": ").append(cookieHeader);
    }

    /**
     * Return the effective device id for the device (advertising ID for US users, device ID otherwise).
     * Reloads the cookies when it is not known yet.
     * @return a string - the effective device id.
     */
    public synchronized String getEffectiveDeviceId() {
        // While the ID is still empty every call starts another provider refresh, and this call
        // still returns the empty value.
        if (TextUtils.isEmpty(effectiveDeviceId)) {
            cookies.clear();
            initCookieProvider();
        }
        return effectiveDeviceId;
    }

    /**
     * Setup application related parameters and YVAP ad ID.
     * @param site Site name.
     * @param yvapAdId YVAP ad ID.
     * @param devType device type.
     * @deprecated Use {@link OathVideoConfig#setAppParameters(String, String)} and
     *              {@link OathVideoConfig#shouldFetchPrerollAds(boolean)}.
     */
    @Deprecated
    public void setAppParameters(@NonNull final String site, final int yvapAdId, @NonNull final String devType) {
        // Empty site or devType values are ignored here, as in the two-argument form.
        setAppParameters(site, devType);

        // Only positive IDs are stored; zero and negative values leave the earlier ID unchanged.
        if (yvapAdId > 0) {
            this.yvapAdId = yvapAdId;
        }

        // The sentinel turns preroll ads off but is not stored as the ad ID, and no other value
        // turns them back on.
        if (yvapAdId == NO_AD_YVAPID) {
            prerollAdsEnabled = false;
        }
    }

    /**
     * This interface indicate if application should making requests for preroll ads for each playlist.
     * @return  - <code>true</code> if is required for application to make requests for preroll ads and ads are supported.
     */
    public boolean shouldFetchPrerollAds() {
        return prerollAdsEnabled;
    }

    /**
     * Set if application will make requests for preroll ads for each playlist.
     * @param enabled - <code>true</code> if application should make requests for preroll ads and ads are supported.
     */
    public void shouldFetchPrerollAds(boolean enabled) {
        prerollAdsEnabled = enabled;
    }

    /**
     * Set application parameters.
     * @param site - Site name.
     * @param devType - device type.
     */
    public void setAppParameters(@NonNull final String site, @NonNull final String devType) {
        // Empty values are ignored, so an earlier site or devType is kept.
        if (!TextUtils.isEmpty(site)) {
            this.site = site;
        }

        if (!TextUtils.isEmpty(devType)) {
            this.devType = devType;
        }
    }

    private String fetchRegion() {
        return LocaleUtil.getRegion(context);
    }

    public String getApplicationSpaceId() {
        return applicationSpaceId;
    }

    public Context getContext() {
        return context;
    }

    public synchronized String getCookieHeader() {
        return cookieHeader;
    }

    public Map<String, Object> getDebugInfo() {
        return buildDebugInfo();
    }

    /**
     * Returns the current dev type that the player currently uses.
     *
     * @return - dev type used by the player.
     */
    public String getDevType() {
        return devType;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public int getEnv() {
        return env;
    }

    public String getPlayerBucket() {
        return playerBucket;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns the current site name that the player currently uses.
     *
     * @return - site name used by the player.
     */
    public String getSite() {
        return site;
    }

    public int getYvapAdId() {
        return yvapAdId;
    }

    public boolean isAdsOptOut() {
        return adsOptOut;
    }


    public boolean isProduction() {
        return env == 1;
    }

    public void setPlayerBucket(String playerBucket) {
        this.playerBucket = playerBucket;
    }
}
