/*
 * Reads remote settings for the SDK through the config library's ConfigManager and turns missing
 * values into fixed defaults. Timing and QR settings come from the "configuration" object of the
 * SDK's domain config. The DCR flags and the retry cool-down come from a JSON string stored under
 * "dcr" in the app config. Each getter reads the latest config again on every call, so this class
 * keeps no state beyond the single shared instance and its context.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton class serving remote configs via yConfig
 *
 */

class PhoenixRemoteConfigManager {

    /**
     * This is the context from the first getInstance call, kept for the life of the singleton. It
     * is used to reach ConfigManager and to supply the package name that is matched against the QR
     * allow list.
     */
    private Context context;

    private PhoenixRemoteConfigManager(Context context) {
        this.context = context;
    }

    /**
     * These keys are looked up in the app config's "dcr" object, not in the domain configuration.
     * The two flags are read as integers, where any non-zero value means on, and the cool-down is
     * in seconds.
     */
    private static final String IS_REGISTRATION_ENABLED = "isRegEnabled";
    private static final String IS_ASSERTION_ENABLED = "isAssertionEnabled";
    private static final String KEY_RETRY_COOLDOWN = "retryColdDownTime";

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built instance.
     */
    private static volatile PhoenixRemoteConfigManager instance;

    @NonNull
    static PhoenixRemoteConfigManager getInstance(@NonNull final Context context) {
        // Reading the field into a local once keeps the fast path to a single volatile read. The
        // second check inside the lock stops two threads that both saw null from each creating an
        // instance. Later calls ignore their context argument.
        PhoenixRemoteConfigManager result = instance;

        if (result == null) {
            synchronized (PhoenixRemoteConfigManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new PhoenixRemoteConfigManager(context);
                }
            }
        }

        return result;
    }

    /**
     * These are the switches answered by isFeatureEnabled. UNDEFINED reports disabled.
     */
    enum Feature {
        QR_SCANNING,
        DCR_CLIENT_REGISTRATION,
        DCR_CLIENT_ASSERTION,
        UNDEFINED
    }

    /**
     * This key is used both to look up the SDK's domain config and to register the SDK in
     * registerSdkIntoConfig.
     */
    private static final String PHOENIX_DOMAIN_CONFIG_KEY = "com.quatador.mobile.platform.phoenix";
    private static final String DOMAIN_CONFIGURATION = "configuration";
    private static final String DCR_CONFIGURATION = "dcr";
    private static final String KEY_QR_SCANNING_ENABLED_FOR_APPS = "qr_scanning_enabled_apps";
    private static final String KEY_APP_CREDENTIALS_REMAINING_VALID_PERCENTAGE_FOR_REFRESH = "app_credentials_remaining_valid_percentage_for_refresh";
    private static final String KEY_AUTO_SIGN_IN_DIALOG_DISPLAY_TIME_IN_SECONDS = "auto_sign_in_dialog_display_time_in_seconds";
    private static final String KEY_IDENTITY_CREDENTIALS_REFRESH_THRESHOLD_IN_SECONDS = "identity_credentials_refresh_threshold_in_seconds";
    private static final String KEY_PRIVACY_CONSENT_REFRESH_PERIOD_IN_HOURS = "privacy_consent_refresh_periodic_request_in_hours";

    /**
     * Returns the "configuration" object of the domain config, or null when there is no domain
     * config. Callers treat null as "use the defaults".
     */
    private JSONObject getDomainConfigJson() {
        Config config = ConfigManager.getInstance(context).getDomainConfig(PHOENIX_DOMAIN_CONFIG_KEY);
        return config != null ? config.getLatestJSONObject(DOMAIN_CONFIGURATION) : null;
    }

    // Returns the configured remaining-validity share of the app credentials
    // at which they should be refreshed, as a fraction.
    // Default is 0.1, which means 10%
    float getCredentialsRefreshPercentage() {
        JSONObject domainConfigJson = getDomainConfigJson();
        if (domainConfigJson == null) {
            return 0.1f;
        }
        final int defaultPercentage = 10;
        int percent = domainConfigJson.optInt(KEY_APP_CREDENTIALS_REMAINING_VALID_PERCENTAGE_FOR_REFRESH, defaultPercentage);
        // Converts the whole-number percentage to a fraction, so 25 becomes 0.25. The float cast
        // comes first so that integer division does not truncate the result to 0.
        return (float) percent / 100;
    }

    // Returns the display time of the auto sign in dialog in milliseconds.
    // Default is 10 seconds
    long getAutoSignInDialogDisplayTime() {
        JSONObject domainConfigJson = getDomainConfigJson();
        if (domainConfigJson == null) {
            return 10000;
        }
        final int defaultTimeInSecs = 10;
        int timeInSeconds = domainConfigJson.optInt(KEY_AUTO_SIGN_IN_DIALOG_DISPLAY_TIME_IN_SECONDS, defaultTimeInSecs);
        // Multiplying by a long literal keeps large second values from overflowing int. For
        // example, 10 s gives 10000 ms, which matches the default returned when there is no
        // config.
        return timeInSeconds * 1000L;
    }

    // Returns the retry cool down time in seconds.
    // Default is 1 hour
    int getRetryColdDownTime() {
        JSONObject appConfigJson = getAppConfigJson();
        final int defaultColdDownPeriodInSec = 60 * 60;
        // Unlike the other getters, this one reads the app-level "dcr" JSON. A dcr string that is
        // absent or has no cool-down key yields the 3600-second default.
        return appConfigJson != null ? appConfigJson.optInt(KEY_RETRY_COOLDOWN, defaultColdDownPeriodInSec) : defaultColdDownPeriodInSec;
    }

    // Returns the refresh threshold in seconds for the identity credentials.
    // Default is 5 minutes.
    int getIdentityCredentialsRefreshThreshold() {
        JSONObject domainConfigJson = getDomainConfigJson();
        if (domainConfigJson == null) {
            return 300; // 300 seconds
        }
        // A missing key falls back to the same 300 seconds.
        return domainConfigJson.optInt(KEY_IDENTITY_CREDENTIALS_REFRESH_THRESHOLD_IN_SECONDS, 300);
    }

    // Returns the privacy consent refresh period in hours.
    // Default is 6 hours.
    long getPrivacyConsentRefreshPeriod() {
        JSONObject domainConfigJson = getDomainConfigJson();
        if (domainConfigJson == null) {
            return 6;
        }
        return domainConfigJson.optLong(KEY_PRIVACY_CONSENT_REFRESH_PERIOD_IN_HOURS, 6);
    }

    // if error occurs, disable this feature by default
    boolean isFeatureEnabled(Feature feature) {
        // QR scanning is decided by the domain config's app allow list, and the two DCR features
        // by the app config flags. UNDEFINED falls through to false.
        switch (feature) {
            case QR_SCANNING:
                return isQrScanningEnabledForApp();
            case DCR_CLIENT_ASSERTION:
            case DCR_CLIENT_REGISTRATION:
                return isDcrFeatureEnabled(feature);
        }
        return false;
    }

    /**
     * Assertion needs both the registration flag and the assertion flag to be non-zero, so turning
     * registration off also turns assertion off. For example, isRegEnabled 1 with
     * isAssertionEnabled 0 enables registration only. A missing or unparsable dcr config disables
     * both.
     */
    boolean isDcrFeatureEnabled(Feature feature) {
        JSONObject appConfigJson = getAppConfigJson();
        if (appConfigJson == null) {
            return false;
        }
        switch (feature) {
            case DCR_CLIENT_ASSERTION:
                return appConfigJson.optInt(IS_REGISTRATION_ENABLED, 0) != 0
                        && appConfigJson.optInt(IS_ASSERTION_ENABLED, 0) != 0;
            case DCR_CLIENT_REGISTRATION:
                return appConfigJson.optInt(IS_REGISTRATION_ENABLED, 0) != 0;
            default:
                return false;
        }
    }

    private boolean isQrScanningEnabledForApp() {
        JSONObject domainConfigJson = getDomainConfigJson();
        if (domainConfigJson == null) {
            return false;
        }

        // optJSONArray gives null when the key is absent or holds something other than an array.
        // Either case disables the feature.
        JSONArray enabledAppList = domainConfigJson.optJSONArray(KEY_QR_SCANNING_ENABLED_FOR_APPS);
        if (enabledAppList == null) {
            return false;
        }

        // The app is enabled when its package name matches any entry in the list, compared without
        // regard to case.
        String appInfo = context.getPackageName();
        for (int i = 0; i < enabledAppList.length(); i++) {
            if (appInfo.equalsIgnoreCase(enabledAppList.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject getAppConfigJson() {
        Config config = ConfigManager.getInstance(context).getAppConfig();
        if (config != null) {
            try {
                // When the dcr key is absent, the default of an empty object string gives callers
                // an empty object, so their own defaults apply. Null comes back only when there is
                // no app config or the text cannot be parsed.
                return new JSONObject(config.getLatestString(DCR_CONFIGURATION, (new JSONObject()).toString()));
            } catch (JSONException e) {
                // an unparsable config is treated as missing
            }
        }
        return null;
    }

    void registerSdkIntoConfig() {
        // Registers the same domain key that getDomainConfigJson reads, with "1" as the second
        // argument.
        ConfigManager.getInstance(context).registerSdkIntoYconfig(PHOENIX_DOMAIN_CONFIG_KEY, "1");
    }
}
