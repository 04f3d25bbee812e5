/*
 * Defines an immutable, parcelable value holding seven string lists, one per event kind, plus one
 * generic string. It is built through the nested Builder.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Parcelable is implemented by AutoValue_UplynkBreakEvent. Its writeToParcel and CREATOR serialize
 * these eight properties in one fixed order.
 */
@AutoValue
public abstract class UplynkBreakEvent implements Parcelable {

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder firstQuartiles(List<String> firstQuartiles);

        public abstract Builder clickTrackings(List<String> clickTrackings);

        public abstract Builder generic(String generic);

        public abstract Builder midPoints(List<String> midPoints);

        public abstract Builder thirdQuartiles(List<String> thirdQuartiles);

        public abstract Builder impressions(List<String> impressions);

        public abstract Builder completes(List<String> completes);

        public abstract Builder clickThroughs(List<String> clickThroughs);

        public abstract UplynkBreakEvent build();
    }

    /**
     * No defaults are set, and every getter is nullable. build() therefore succeeds with nothing
     * set, and any property that was not set reads back as null.
     */
    public static Builder builder() {
        return new $AutoValue_UplynkBreakEvent.Builder();
    }

    @Nullable
    public abstract List<String> getFirstQuartiles();

    @Nullable
    public abstract List<String> getClickTrackings();

    @Nullable
    public abstract String getGeneric();

    @Nullable
    public abstract List<String> getMidPoints();

    @Nullable
    public abstract List<String> getThirdQuartiles();

    @Nullable
    public abstract List<String> getImpressions();

    @Nullable
    public abstract List<String> getCompletes();

    @Nullable
    public abstract List<String> getClickThroughs();
}
