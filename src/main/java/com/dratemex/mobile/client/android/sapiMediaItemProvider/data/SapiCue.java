package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.CueUtils;

/**
 * AutoValue cue value type. The type and underlyingType are not nullable, so the generated builder
 * requires them before build().
 */
@AutoValue
public abstract class SapiCue implements Cue {

    public static Builder builder(){
        // Both start times default to -1, which marks them as unset. Duration has no default and
        // must be set before build().
        return new $AutoValue_SapiCue.Builder().rawStartTimeMS(-1).startTimeMS(-1);
    }

    /**
     * Provides the type of the cue
     */
    @Override
    public abstract String getType();

    /**
     * Provides the type internal to the underlying structure
     */
    @Override
    public abstract String getUnderlyingType();

    /**
     * The start time in milliseconds of the cue
     */
    @Override
    public abstract long getStartTimeMS();

    /**
     * The raw start time in milliseconds of the cue
     */
    @Override
    public abstract long getRawStartTimeMS();

    /**
     * The duration in milliseconds of the cue
     */
    @Override
    public abstract long getDurationMS();

    /**
     * Gets the information parsed out of the cue, if available
     * @return parsed content; null if not available
     */
    @Override
    @Nullable
    public abstract JsonObject getParsedContent();

    /**
     * Gets the raw information of the cue, if available
     * @return raw data; null if not available
     */
    @Override
    @Nullable
    public abstract byte[] getRawData();

    /**
     * Whether or not the cue has valid raw data
     * @return boolean - true if the cue has valid raw data; false otherwise
     */
    @Override
    public boolean hasValidRawData() {
        return CueUtils.isRawDataValid(this);
    }

    @Override
    public final JsonObject getUnderlyingContent() { return getParsedContent(); }


    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder type(String type);
        public abstract Builder underlyingType(String type);
        public abstract Builder startTimeMS(long startTimeMS);
        public abstract Builder rawStartTimeMS(long rawStartTimeMS);
        public abstract Builder durationMS(long durationMS);
        public abstract Builder parsedContent(JsonObject parsedContent);
        public abstract Builder rawData(byte [] rawData);
        public abstract SapiCue build();

    }
}
