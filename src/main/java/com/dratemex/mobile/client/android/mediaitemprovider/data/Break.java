package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * A break (linear group of one or more break items (e.g. ads))
 */
public interface Break<T extends BreakItem> extends Parcelable {
    /**
     * Keys used in a break's custom info map to record ad group and per-ad playback state.
     */
    String AD_GROUP_KEY = "AD_GROUP_KEY";
    String AD_GROUP_WATCHED = "AD_GROUP_WATCHED";
    String AD_EVENT_FIRED = "AD_EVENT_FIRED";
    String AD_VIEW_FIRED = "AD_VIEW_FIRED";
    String AD_DEACTIVATED = "AD_DEACTIVATED";
    String AD_OPPORTUNITY_FIRED = "AD_OPPORTUNITY_FIRED";
    String AD_SKIPPED = "AD_SKIPPED";
    String AD_WATCHED = "AD_WATCHED";
    /**
     * The constant name is spelled differently from its value; code that matches on the string
     * must use the value.
     */
    String AD_NOT_WATHCED = "AD_NOT_WATCHED";

    String AD_PROGRESS_HIGHEST_QUARTILE = "AD_PROGRESS_HIGHEST_QUARTILE";

    /**
     * @return String constant representing the type of the Break
     */
    String getType();

    /**
     * Adds a BreakItem to the end of the Break
     *
     * @param breakItem The BreakItem to be added
     *
     * @see BreakItem
     */
    default void addBreakItem(T breakItem) {
        UiModelChangePayloads.addBreakItem(this, breakItem);
    }

    /**
     * Removes a break item
     */

    default void removeBreakItem(T breakItem) {
        UiModelChangePayloads.removeBreakItem(this, breakItem);
    }

    /**
     * Gets all BreakItems
     *
     * @return A list of BreakItems
     *
     * @see BreakItem
     */
    List<T> getBreakItems();

    /**
     * @return A boolean indicating the presence of BreakItems in the Break
     */
    default boolean hasBreakItems() {
        return UiModelChangePayloads.hasBreakItems(this);
    }

    /**
     * @return A String uniquely identifying the Break
     */
    String getId();

    /**
     * @return A float corresponding to the Break's start time
     */
    float getStartTime();

    /**
     * @return A float corresponding to the Break's startOffset
     */
    float getStartOffset();

    /**
     * @return A float corresponding to the Break's back to live duration
     */
    float getBackToLiveDuration();

    /**
     * The ad group key ties this break to a group whose watched state isAdGroupWatched reports.
     */
    default String getAdGroupKey() {
        return UiModelChangePayloads.getAdGroupKey(this);
    }
    default void setAdGroupKey(String key) {
        UiModelChangePayloads.setAdGroupKey(this, key);
    }
    default boolean hasAdGroupKey() {
        return UiModelChangePayloads.hasAdGroupKey(this);
    }
    default boolean isAdGroupWatched() {
        return UiModelChangePayloads.isAdGroupWatched(this);
    }

    boolean getActive();

    Map<String, String> getCustomInfo();


    /**
     * Source-only annotation for marking state values; it is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State {

    }
}
