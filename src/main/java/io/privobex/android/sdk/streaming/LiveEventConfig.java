package io.privobex.android.sdk.streaming;

import androidx.annotation.NonNull;

/**
 * Plain holder for live event settings. Fields are public and can be changed after build.
 */
public class LiveEventConfig {

    public String title;
    public String synopsis;
    public boolean listed;
    public Integer category;
    public Resolution highestResolution;
    public Profile profile;
    public boolean vodListed;
    public boolean vodAvailable;
    public boolean vodMerge;
    public boolean dvrEnabled;

    /**
     * No validation happens here, so null title, category, resolution or profile are stored as
     * given.
     */
    public LiveEventConfig(final String title, final String synopsis, final boolean listed,
                            final Integer category, final Resolution highestResolution, final Profile profile,
                            boolean vodListed, boolean vodAvailable, boolean vodMerge, boolean dvrEnabled) {
        this.title = title;
        this.synopsis = synopsis;
        this.listed = listed;
        this.category = category;
        this.highestResolution = highestResolution;
        this.profile = profile;
        this.vodListed = vodListed;
        this.vodAvailable = vodAvailable;
        this.vodMerge = vodMerge;
        this.dvrEnabled = dvrEnabled;
    }

    public Integer getCategory() {
        return category;
    }

    public boolean getDvrEnabled() {
        return dvrEnabled;
    }

    public Resolution getHighestResolution() {
        return highestResolution;
    }

    public boolean getListed() {
        return listed;
    }


    public Profile getProfile() {
        return profile;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTitle() {
        return title;
    }

    public boolean getVodAvailable() {
        return vodAvailable;
    }

    public boolean getVodListed() {
        return vodListed;
    }

    public boolean getVodMerge() {
        return vodMerge;
    }

    /**
     * The builder of {@link io.privobex.android.sdk.streaming.LiveEventConfig}.
     */
    public static class Builder {
        public String title;
        public String synopsis;
        /**
         * Builder defaults: listed true, vodListed false, vodAvailable false, and both vodMerge
         * and dvrEnabled false. Category, resolution and profile stay null until set.
         */
        public boolean listed = true;
        public Integer category;
        public Resolution highestResolution = null;
        public Profile profile = null;
        public boolean vodListed = false;
        public boolean vodAvailable = false;
        public boolean vodMerge;
        public boolean dvrEnabled;


        /**
         * Creates new builder to build {@link io.privobex.android.sdk.streaming.LiveEventConfig}.
         */
        public Builder() {
        }

        /**
         * build a {@link io.privobex.android.sdk.streaming.LiveEventConfig} instance
         */
        public LiveEventConfig build() {
            // build does not check title, so a builder whose title was never set yields a config
            // with a null title.
            return new LiveEventConfig(this.title, this.synopsis, this.listed, this.category, this.highestResolution,
                    this.profile, this.vodListed, this.vodAvailable, this.vodMerge, this.dvrEnabled);
        }

        /**
         * Sets category for this live event
         *
         * @param category specific live event category.
         * @return this Builder with indicated category.
         */
        public Builder category(Integer category) {
            // Accepts null to leave the category unset.
            this.category = category;
            return this;
        }

        /**
         * Sets DVR feature of the live event.
         *
         * @param enabled true: enable DVR feature, false: disable DVR feature ( false by default )
         * @return this Builder with indicated DVR feature setting.
         */
        public Builder dvrEnabled(boolean enabled) {
            this.dvrEnabled = enabled;
            return this;
        }

        /**
         * Sets highest resolution of the live event.
         *
         * @param highestResolution specific highest resolution you wish.
         * @return this Builder with indicated resolution.
         * @deprecated
         */
        @Deprecated
        public Builder highestResolution(Resolution highestResolution) {
            // Only stores the value. Nothing here turns it into a profile or height.
            this.highestResolution = highestResolution;
            return this;
        }

        /**
         * Sets listed of the live event.
         *
         * @param listed listed
         */
        public Builder listed(boolean listed) {
            this.listed = listed;
            return this;
        }

        /**
         * Sets profile of the live event.
         *
         * @param profile specific profile you wish.
         * @return this Builder with indicated profile.
         */
        public Builder profile(Profile profile) {
            this.profile = profile;
            return this;
        }

        /**
         * Sets synopsis of the live event.
         *
         * @param synopsis synopsis
         */
        public Builder synopsis(String synopsis) {
            this.synopsis = synopsis;
            return this;
        }

        /**
         * Sets title of the live event.
         *
         * @param title title
         */
        public Builder title(@NonNull String title) {
            // @NonNull is a lint hint only. No runtime check happens here.
            this.title = title;
            return this;
        }

        /**
         * Sets vodAvailable of the live event.
         *
         * @param vodAvailable vodAvailable
         */
        public Builder vodAvailable(boolean vodAvailable) {
            this.vodAvailable = vodAvailable;
            return this;
        }

        /**
         * Sets vodListed of the live event.
         *
         * @param vodListed vodListed
         */
        public Builder vodListed(boolean vodListed) {
            this.vodListed = vodListed;
            return this;
        }

        /**
         * Sets vodMerge of the live event.
         *
         * @param vodMerge vodMerge
         */
        public Builder vodMerge(boolean vodMerge) {
            this.vodMerge = vodMerge;
            return this;
        }

    }
}
