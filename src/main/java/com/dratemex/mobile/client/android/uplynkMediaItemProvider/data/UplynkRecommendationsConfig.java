/*
 * Immutable paging settings for recommendations, made up of a start position and a count.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

@AutoValue
public abstract class UplynkRecommendationsConfig implements RecommendationsConfig {
    @Override public abstract int getStart();
    @Override public abstract int getCount();

    public static Builder builder() {
        // No defaults are set, so start and count must both be given before build, which otherwise
        // throws because the properties are primitives.
        return new $AutoValue_UplynkRecommendationsConfig.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder start(int start);
        public abstract Builder count(int count);
        public abstract UplynkRecommendationsConfig build();
    }
}
