/*
 * Defines an immutable ad break value generated by AutoValue. builder() presets every primitive
 * property, so only ids, types, items and custom info need to be supplied. The ad-group key and
 * break-item operations all pass this instance to UiModelChangePayloads instead of touching fields
 * of the value.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.UiModelChangePayloads;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class SapiBreak implements Break {

    /**
     * AutoValue requires primitive properties to be set before build, and these presets cover
     * every one of them: start offset, start time and back-to-live duration 0.0f, width and height
     * 0, inactive. The unset nullable properties build as null.
     */
    public static Builder builder() {
        return new $AutoValue_SapiBreak.Builder()
                .startOffset(0.0f)
                .startTime(0.0f)
                .backToLiveDuration(0.0f)
                .width(0)
                .height(0)
                .active(false);
    }

    @Nullable
    @Override
    public abstract String getId();

    /**
     * Separate from getType, which overrides Break. The builder has a setter for each.
     */
    @Nullable
    public abstract String getBreakType();

    @Nullable
    @Override
    public abstract String getType();

    @Override
    public abstract float getStartTime();

    @Override
    public abstract float getStartOffset();

    @Override
    public abstract float getBackToLiveDuration();

    public abstract int getWidth();

    public abstract int getHeight();

    @Override
    public abstract boolean getActive();

    @Nullable
    @Override
    public abstract List<SapiBreakItem> getBreakItems();

    @Nullable
    @Override
    public abstract Map<String, String> getCustomInfo();

    /**
     * The class holds no field for the ad group key. hasAdGroupKey, getAdGroupKey, setAdGroupKey
     * and isAdGroupWatched pass this instance to UiModelChangePayloads, which decides where that
     * state lives.
     */
    @Override
    public boolean hasAdGroupKey() {
        return UiModelChangePayloads.hasAdGroupKey(this);
    }

    @Override
    public String getAdGroupKey() {
        return UiModelChangePayloads.getAdGroupKey(this);
    }

    @Override
    public void setAdGroupKey(String adGroupKey) {
        UiModelChangePayloads.setAdGroupKey(this, adGroupKey);
    }

    @Override
    public boolean isAdGroupWatched() {
        return UiModelChangePayloads.isAdGroupWatched(this);
    }

    /**
     * hasBreakItems, addBreakItem and removeBreakItem likewise delegate to UiModelChangePayloads
     * rather than rebuilding this immutable value.
     */
    @Override
    public boolean hasBreakItems() {
        return UiModelChangePayloads.hasBreakItems(this);
    }

    @Override
    public void addBreakItem(BreakItem breakItem) {
        UiModelChangePayloads.addBreakItem(this, breakItem);
    }

    @Override
    public void removeBreakItem(BreakItem breakItem) {
        UiModelChangePayloads.removeBreakItem(this, breakItem);
    }

    /**
     * AutoValue generates the implementation. Setters may be called in any order, and a later call
     * to the same setter replaces the earlier value.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder type(String type);

        public abstract Builder breakType(String breakType);

        public abstract Builder startTime(float startTime);

        public abstract Builder startOffset(float startOffset);

        public abstract Builder backToLiveDuration(float backToLiveDuration);

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder active(boolean active);

        public abstract Builder breakItems(List<SapiBreakItem> breakItems);

        public abstract Builder customInfo(Map<String, String> customInfo);

        public abstract SapiBreak build();
    }

}
