package com.yahoo.android.yconfig;

import android.content.Context;
import android.net.Uri;

import com.yahoo.android.yconfig.internal.utils.Utils;

/**
 * Used for specifying the set of resources YConfig will use when retrieving experiments data.
 * <ul>
 * <li>PRODUCTION is for connecting to the actual YConfig services which should be used.</li>
 * <li>STAGING is for connecting to a suite of services where latest experiments are shipped to.</li>
 * <li>DEV is for developers, only for internal use.</li>
 * </ul>
 */
public enum Environment {
    /**
     * The actual YConfig service, production served data.
     */
    PRODUCTION(R.string.TRAFFIC_SPLITTER_URL_PRODUCTION, "prod"),
    /**
     * The latest experiements for YConfig not pushed to PRODUCTION.
     */
    STAGING(R.string.TRAFFIC_SPLITTER_URL_STAGING, "dogfood"),
    /**
     * For YConfig developers, not available in external use.
     */
    DEV(R.string.TRAFFIC_SPLITTER_URL_DEV, "dev"),
    /**
     * The actual YConfig service, production served data, blocking mode
     */
    BLOCKING(R.string.TRAFFIC_SPLITTER_URL_PRODUCTION_BLOCKING, "prod_blocking");

    /**
     * Enum constants live for the whole process, so once an override endpoint is cached it is
     * returned for every later call, whatever context is passed.
     */
    private String mCustomizedEndpoint;
    private int baseUrlResId;
    private String environmentName;

    Environment(int baseUrlResId, String envName) {
        this.baseUrlResId = baseUrlResId;
        this.environmentName = envName;
    }

    /**
     * Get the URL for fetching configuration for this environment.
     * A non-empty customized endpoint from resources takes precedence and is cached.
     * isUT is not used.
     *
     * @return String of the URL to fetch configuration for this environment.
     */
    public String getUrl(boolean isUT, Context context) {
        if (!Utils.isEmpty(mCustomizedEndpoint)) {
            return mCustomizedEndpoint;
        } else {
            // When the override resource is empty, the built string is empty too. Nothing is
            // cached, and the environment's own base URL is used on each call.
            String customizedEndPointURL = context.getString(R.string.CUSTOMIZE_ENDPOINT_URL);
            Uri parsedURL = Uri.parse(customizedEndPointURL);
            Uri builtURL = parsedURL.buildUpon().build();
            String builtEndpoint = builtURL.toString();

            if (!Utils.isEmpty(builtEndpoint)) {
                mCustomizedEndpoint = builtEndpoint;
                return mCustomizedEndpoint;
            }

            // Rebuilt from resources on every call; only the override endpoint is cached.
            return Uri.parse(context.getString(this.baseUrlResId)).buildUpon().build().toString();
        }
    }

    public String getEnvironmentName() {
        return environmentName;
    }
}
