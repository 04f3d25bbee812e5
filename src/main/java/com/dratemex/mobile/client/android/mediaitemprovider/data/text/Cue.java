/*
 * A timed cue of a stream with its type, timing and content in parsed, raw and underlying forms;
 * it can be passed in a Parcel.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import android.os.Parcelable;

import com.google.gson.JsonObject;

/**
 * A timed text or metadata cue of a stream.
 */
public interface Cue extends Parcelable {
    String getType();

    String getUnderlyingType();

    long getStartTimeMS();

    long getRawStartTimeMS();

    long getDurationMS();

    JsonObject getParsedContent();

    byte[] getRawData();

    JsonObject getUnderlyingContent();

    default boolean hasValidRawData() {
        // Valid means the raw bytes are neither null nor empty.
        return CueUtils.isRawDataValid(this);
    }
}
