package com.dratemex.mobile.client.android.nielsen;

import com.google.auto.value.AutoValue;

/**
 * The Nielsen configurations for your app.
 */
@AutoValue
public abstract class NielsenParams {
    /**
     * The Nielsen app id.
     * @return the app id
     */
    abstract String appId();

    /**
     * The Nielsen app name.
     * @return the app name
     */
    abstract String appName();

    /**
     * The Nielsen app version.
     * @return the app version
     */
    abstract String appVersion();

    /**
     * A Builder for creating default instances of {@link NielsenParams}.
     * @return a builder object for creating a default NielsenParams instance
     */
    public static Builder builder() {
        // The builder is the AutoValue-generated class in this package.
        return new com.dratemex.mobile.client.android.nielsen.AutoValue_NielsenParams.Builder();
    }

    /**
     * AutoValue generates the implementation; build() fails if any of the three properties was
     * left unset, because they are not marked nullable.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Set your Nielsen appId param.
         * @param appId the Nielsen app id.
         * @return Builder
         */
        public abstract Builder setAppId(String appId);

        /**
         * Set your Nielsen appName param.
         * @param appName the Nielsen app name.
         * @return Builder
         */
        public abstract Builder setAppName(String appName);

        /**
         * Set your Nielsen appVersion param.
         * @param appVersion the Nielsen app version.
         * @return Builder
         */
        public abstract Builder setAppVersion(String appVersion);

        /**
         * Builds the NielsenParams object.
         * @return a NielsenParams object.
         */
        public abstract NielsenParams build();
    }
}
