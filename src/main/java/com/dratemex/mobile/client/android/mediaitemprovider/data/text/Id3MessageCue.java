/*
 * Immutable value describing one ID3 metadata cue with its timing, optional parsed JSON content
 * and optional raw bytes; instances come from builder or toBuilder, and the
 * AutoValue_Id3MessageCue subclass makes them Parcelable.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.JsonObject;

/**
 * ID3 Tag Wrapper
 */
@AutoValue
public abstract class Id3MessageCue implements Cue {
    /**
     * Times default to -1, so a cue built without them reads as unset rather than as time zero;
     * type and underlyingType get no default here.
     */
    public static Id3MessageCue.Builder builder() {
        return new $AutoValue_Id3MessageCue.Builder()
                .rawStartTimeMS(-1L)
                .startTimeMS(-1L)
                .durationMS(-1L);
    }

    @Override
    public abstract String getType();

    @Override
    public abstract String getUnderlyingType();

    @Override
    public abstract long getStartTimeMS();

    @Override
    public abstract long getRawStartTimeMS();

    @Override
    public abstract long getDurationMS();

    @Override
    @Nullable
    public abstract JsonObject getParsedContent();

    @Nullable
    @Override
    public abstract byte[] getRawData();

    /**
     * The cue's underlying content is its parsed content, so both return the same object or null.
     */
    @Override
    public final JsonObject getUnderlyingContent() {
        return getParsedContent();
    }

    /**
     * Verifies if the id3 object contains raw data
     * @return if the id3 object is valid or not
     */
    @Override
    public boolean hasValidRawData() {
        // The check itself lives in UiModelChangePayloads; this method only passes the cue along.
        return UiModelChangePayloads.hasValidRawData(this);
    }

    /**
     * Returns a new cue with every field taken from this one except parsed content, which is
     * replaced; this cue is not changed.
     */
    public Id3MessageCue copyWithParsedContent(JsonObject jsonObjectParsedContent) {
        return this.toBuilder().parsedContent(jsonObjectParsedContent).build();
    }

    public abstract Id3MessageCue.Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Id3MessageCue.Builder type(String type);

        public abstract Id3MessageCue.Builder underlyingType(String underlyingType);

        public abstract Id3MessageCue.Builder startTimeMS(long startTimeMS);

        public abstract Id3MessageCue.Builder rawStartTimeMS(long rawStartTimeMS);

        public abstract Id3MessageCue.Builder durationMS(long durationMS);

        public abstract Id3MessageCue.Builder parsedContent(JsonObject parsedContent);

        public abstract Id3MessageCue.Builder rawData(byte[] rawData);

        public abstract Id3MessageCue build();
    }
}
