package com.yahoo.mobile.client.android;

import androidx.annotation.Nullable;

/**
 * Settings of the video analytics: the app (site) name every beacon carries and the host the
 * beacons are logged to.
 */
public final class OathVideoAnalyticsConfig {

    private final String appName;
    @Nullable
    private final String hostName;

    private OathVideoAnalyticsConfig(String appName, @Nullable String hostName) {
        this.appName = appName;
        this.hostName = hostName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String appName() {
        return appName;
    }

    @Nullable
    public String hostName() {
        return hostName;
    }

    @Override
    public String toString() {
        return "OathVideoAnalyticsConfig{appName=" + appName + ", hostName=" + hostName + "}";
    }

    public static final class Builder {
        private String appName;
        private String hostName;

        Builder() {
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setHostName(String hostName) {
            this.hostName = hostName;
            return this;
        }

        /**
         * The app name is required: it is the site every beacon is logged for.
         */
        public OathVideoAnalyticsConfig build() {
            if (appName == null) {
                throw new IllegalStateException("Missing required property: appName");
            }
            return new OathVideoAnalyticsConfig(appName, hostName);
        }
    }
}
