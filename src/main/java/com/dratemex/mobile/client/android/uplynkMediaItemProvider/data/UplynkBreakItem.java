/*
 * Defines an immutable break item that implements BreakItem and is built through its nested
 * Builder. It pairs playback data (source, type, duration, interaction config) with creative
 * details, size, custom info and an optional nested UplynkBreakEvent. AutoValue_UplynkBreakItem
 * sends all of these through a Parcel.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.HashMap;
import java.util.Map;

@AutoValue
public abstract class UplynkBreakItem implements BreakItem {

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder source(Source source);

        public abstract Builder type(String type);

        public abstract Builder duration(float duration);

        public abstract Builder config(InteractionConfig config);

        public abstract Builder customInfo(Map<String, String> customInfo);

        public abstract Builder mimeType(String mimeType);

        public abstract Builder apiFramework(String apiFramework);

        public abstract Builder creative(String creative);

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder breakEvent(UplynkBreakEvent breakEvent);

        public abstract UplynkBreakItem build();
    }

    /**
     * builder() presets the three primitive properties, duration, width and height, to 0, so
     * build() does not depend on them being set. It also starts custom info as an empty HashMap.
     * Every object property is nullable and may stay unset.
     */
    public static Builder builder() {
        return new $AutoValue_UplynkBreakItem.Builder()
            .duration(0f)
            .width(0)
            .height(0)
            .customInfo(new HashMap<>());
    }

    @Override
    @Nullable
    public abstract String getId();

    @Override
    @Nullable
    public abstract Source getSource();

    @Override
    @Nullable
    public abstract String getType();

    @Override
    public abstract float getDuration();

    @Override
    @Nullable
    public abstract InteractionConfig getConfig();

    /**
     * Unlike UplynkBreak, custom info here is marked nullable, so callers should handle a null
     * return.
     */
    @Override
    @Nullable
    public abstract Map<String, String> getCustomInfo();

    @Nullable
    public abstract String getMimeType();

    @Nullable
    public abstract String getApiFramework();

    @Nullable
    public abstract String getCreative();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * The nested event is written with writeParcelable, so a missing event survives the Parcel
     * round trip and reads back as null.
     */
    @Nullable
    public abstract UplynkBreakEvent getBreakEvent();
}
