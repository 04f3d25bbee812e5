/*
 * Defines an immutable break that implements Break and is built through its nested Builder.
 * builder() presets defaults for all seven non-nullable properties, so build() succeeds even when
 * only the nullable break type, items, id and type are left unset.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@AutoValue
public abstract class UplynkBreak implements Break {

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder breakType(String breakType);

        public abstract Builder breakItems(List<UplynkBreakItem> breakItems);

        public abstract Builder startOffset(float startOffset);

        public abstract Builder startTime(float startTime);

        public abstract Builder id(String id);

        public abstract Builder type(String type);

        public abstract Builder customInfo(Map<String, String> customInfo);

        /**
         * This setter feeds getBackToLiveDuration(), even though its parameter is named duration.
         */
        public abstract Builder backToLiveDuration(float duration);

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder active(boolean active);

        public abstract UplynkBreak build();
    }

    /**
     * The defaults are: offset, start time and back-to-live duration 0, width and height 0, active
     * false, and an empty HashMap for custom info. Each call creates its own map, so two builders
     * never share one. Callers can override any default before build().
     */
    public static Builder builder() {
        return new $AutoValue_UplynkBreak.Builder()
            .startOffset(0f)
            .startTime(0f)
            .customInfo(new HashMap<>())
            .backToLiveDuration(0f)
            .width(0)
            .height(0)
            .active(false);
    }

    @Nullable
    public abstract String getBreakType();

    @Override
    @Nullable
    public abstract List<UplynkBreakItem> getBreakItems();

    @Override
    public abstract float getStartOffset();

    @Override
    public abstract float getStartTime();

    @Override
    @Nullable
    public abstract String getId();

    @Override
    @Nullable
    public abstract String getType();

    /**
     * Unlike the id and type getters, this one is not nullable. builder() supplies an empty map,
     * so a break built without custom info still returns a map.
     */
    @Override
    public abstract Map<String, String> getCustomInfo();

    @Override
    public abstract float getBackToLiveDuration();

    public abstract int getWidth();

    public abstract int getHeight();

    @Override
    public abstract boolean getActive();
}
