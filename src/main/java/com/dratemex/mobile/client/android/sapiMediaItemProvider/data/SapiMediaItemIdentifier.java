package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;

import java.util.List;

/**
 * AutoValue identifier for a SAPI media item. The query string is a mutable field outside the
 * AutoValue properties, so it is left out of equals, hashCode and parcelling.
 */
@AutoValue
public abstract class SapiMediaItemIdentifier implements MediaItemIdentifier {

    private static final String TAG = SapiMediaItemIdentifier.class.getSimpleName();

    /**
     * Not part of the generated value. It is lost when the object goes through a Parcel or
     * toBuilder.
     */
    private String queryString;

    /**
     * Both base URLs are read from the config singleton when the builder is created. Later config
     * changes do not affect builders that already exist.
     */
    public static Builder builder() {
        return new $AutoValue_SapiMediaItemIdentifier.Builder()
                .baseUrl(SapiMediaItemProviderConfig.getInstance().getVideoEndPointBaseUrl())
                .recommendedMediaItemsBaseUrl(SapiMediaItemProviderConfig.getInstance().getRelatedVideoApiBaseUrl());
    }


    /**
     * Gets the id of the media item.
     *
     * @return nullable string
     */
    @Override
    @Nullable
    public abstract String getId();

    /**
     * Gets the base URL for fetching media in SAPI.
     */
    @Override
    @Nullable
    public abstract String getBaseUrl();

    /**
     * Gets the channel ID for fetching media playlist in SAPI.
     *
     * @return Channel ID of the media item
     */
    @Nullable
    public abstract String getChannelId();

    /**
     * Gets the channel name for retrieving live media in SAPI.
     *
     * @return channel name from media identifier
     */
    @Nullable
    public abstract String getChannelName();

    /**
     * Gets the list of UUIDs for fetching media using UUIDs in SAPI.
     *
     * @return list of UUIDs
     */
    @Nullable
    public abstract List<String> getUuidList();

    /**
     * Gets the base URL for fetching recommended media items in SAPI.
     */
    @Nullable
    @Deprecated
    public abstract String getRecommendedMediaItemsBaseUrl();

    @Nullable
    public abstract String getAdDebug();

    @Override
    @Nullable
    public abstract SapiMediaItemInstrumentation getMediaItemInstrumentation();

    /**
     * The copy it makes keeps the AutoValue fields only. The query string set through
     * setQueryString is not carried over.
     */
    public abstract Builder toBuilder();

    public void setQueryString(String query) {
        this.queryString = query;
    }

    @Override
    public String getQueryString() {
        return queryString;
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder id(String value);

        /**
         * Sets the base URL for fetching media in SAPI.
         */
        public abstract Builder baseUrl(String value);

        /**
         * Sets the channel ID for fetching media playlist in SAPI.
         */
        public abstract Builder channelId(String value);

        /**
         * Sets the channel name for retrieving live media in SAPI.
         */
        public abstract Builder channelName(String value);

        /**
         * Sets the list of UUIDs for fetching media using UUIDs in SAPI.
         */
        public abstract Builder uuidList(List<String> value);

        public abstract Builder recommendedMediaItemsBaseUrl(String value);

        public abstract Builder adDebug(String value);

        /**
         * Sets the mediaItem instrumentation
         *
         * @param mediaItemInstrumentation playlist Instrumentation
         */
        public abstract Builder mediaItemInstrumentation(SapiMediaItemInstrumentation mediaItemInstrumentation);

        public abstract SapiMediaItemIdentifier build();
    }

}
