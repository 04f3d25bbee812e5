/*
 * Defines immutable media metadata generated by AutoValue: text, images, counts, artists, cues and
 * segment titles. builder() presets numeric and collection defaults. Because instances cannot
 * change, toBuilder and copyWithTitle produce modified copies. is360 is derived from the video
 * types list. RecommendedMediaItemResponse fills titles, duration, thumbnails and counts from
 * related-video JSON.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@AutoValue
public abstract class SapiMetaData implements MetaData {

    /**
     * Compared against each element of the video types list.
     */
    private static final String TYPE360 = "360";

    /**
     * Needs an exact element match through equals. For example, ["360","vod"] gives true, ["360p"]
     * gives false, and a null list gives false.
     */
    public final boolean is360() {
        return getVideoTypes() != null && getVideoTypes().indexOf(TYPE360) != -1;
    }

    public static Builder builder() {
        // Defaults are zero duration, view count and sync point, an empty cue list and an empty
        // segment-title map. getCues and getVideoSegmentTitlesMap therefore return non-null unless
        // a caller explicitly sets null. Other unset properties build as null.
        return new $AutoValue_SapiMetaData.Builder()
                .duration(0.0f)
                .viewCount(0)
                .syncPointSec(0)
                .cues(Collections.<Cue> emptyList())
                .videoSegmentTitlesMap(Collections.<String,String> emptyMap());
    }
    /**
     * Get the title of content
     */
    @Nullable
    @Override
    public abstract String getTitle();

    /**
     * Get the description of content
     */
    @Nullable
    @Override
    public abstract String getDescription();

    /**
     * Get the poster image URL of content
     */
    @Nullable
    @Override
    public abstract String getPosterUrl();

    /**
     * Get the thumbnail URL of content
     */
    @Nullable
    public abstract String getThumbnailUrl();

    /**
     * A primitive property, so it must be set before build. The builder preset of 0 covers that.
     */
    public abstract long getViewCount();

    @Nullable
    public abstract String getPublishTime();

    @Nullable
    public abstract String getLiveLabel();

    @Nullable
    public abstract String getProviderName();

    @Nullable
    public abstract String getProviderId();

    /**
     * Get the duration of the content
     */
    @Override
    public abstract float getDuration();

    @Nullable
    public abstract String getArticleUrl();

    @Nullable
    public abstract String getGenre();

    @Nullable
    public abstract String getShowName();

    @Nullable
    public abstract List<String> getMainArtistList();

    @Nullable
    public abstract List<String> getFeaturedArtistList();

    @Nullable
    public abstract List<String> getDirectorList();

    @Nullable
    public abstract List<String> getLabelList();

    @Nullable
    public abstract List<String> getVideoTypes();

    /**
     * Defaults to 0 through builder().
     */
    public abstract long getSyncPointSec();

    /**
     * Get the cues of the content
     */
    @Nullable
    @Override
    public abstract List<Cue> getCues();

    /**
     * Get the video segment titles
     */
    @Nullable
    public abstract Map<String, String> getVideoSegmentTitlesMap();

    /**
     * Returns a builder holding every current value, used to derive changed copies.
     */
    public abstract Builder toBuilder();

    /**
     * Builds a new instance that differs only in title. The original is left unchanged.
     */
    public SapiMetaData copyWithTitle(String title) {
        return toBuilder().title(title).build();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder title(String value);

        public abstract Builder description(String value);

        public abstract Builder posterUrl(String value);

        public abstract Builder thumbnailUrl(String value);

        public abstract Builder viewCount(long value);

        public abstract Builder publishTime(String value);

        public abstract Builder liveLabel(String value);

        public abstract Builder providerName(String value);

        public abstract Builder providerId(String value);

        /**
         * A long passed here widens to float, which holds integers exactly only up to 16777216.
         * For example, 16777217 is stored as 16777216.
         */
        public abstract Builder duration(float value);

        public abstract Builder articleUrl(String value);

        public abstract Builder genre(String value);

        public abstract Builder showName(String value);

        public abstract Builder mainArtistList(List<String> value);

        public abstract Builder featuredArtistList(List<String> value);

        public abstract Builder directorList(List<String> value);

        public abstract Builder labelList(List<String> value);

        public abstract Builder videoTypes(List<String> value);

        public abstract Builder syncPointSec(long value);

        /**
         * Accepts null because getCues is nullable, and a null here replaces the empty-list
         * default.
         */
        public abstract Builder cues(List<Cue> value);

        public abstract Builder videoSegmentTitlesMap(Map<String, String> value);

        public abstract SapiMetaData build();

    }
}
