/*
 * Immutable AutoValue metadata (title, description, poster URL, duration and cues), built through
 * its Builder.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.Collections;
import java.util.List;

@AutoValue
public abstract class UplynkMetaData implements MetaData {

    @Nullable @Override public abstract String getTitle();
    @Nullable @Override public abstract String getDescription();
    @Nullable @Override public abstract String getPosterUrl();

    @Override public abstract float getDuration();
    /**
     * This property is not marked nullable, so passing a null cue list to the builder is rejected.
     */
    @Override public abstract List<Cue> getCues();

    public static Builder builder() {
        // Duration and cues are non-null properties, so they are preset to 0 and an empty list; a
        // build that sets only the text fields then succeeds instead of failing on unset values.
        return new $AutoValue_UplynkMetaData.Builder()
                .duration(0)
                .cues(Collections.emptyList());
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder title(String title);
        public abstract Builder description(String description);
        public abstract Builder posterUrl(String posterUrl);
        public abstract Builder duration(float duration);
        public abstract Builder cues(List<Cue> cues);
        public abstract UplynkMetaData build();
    }
}
