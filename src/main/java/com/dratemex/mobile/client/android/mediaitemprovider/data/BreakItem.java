/*
 * Describes one break item through abstract accessors, and adds default methods that all delegate
 * to LiveInStreamBreakItemHelper. Those methods keep the item's playback state as strings in the
 * map returned by getCustomInfo. That map is therefore shared state: every setter below writes
 * into it and every state getter reads from it.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.Map;

/**
 * One item of a break (e.g. an ad). Its playback state is kept in the custom info map under the
 * keys named in {@link Break}; the default methods read and write that map.
 */
public interface BreakItem extends Parcelable {
    String getId();

    Source getSource();

    String getType();

    /**
     * @return the duration in seconds
     */
    float getDuration();

    InteractionConfig getConfig();

    /**
     * The default state methods depend on this map; when it is null, getters report no state and
     * setters do nothing.
     */
    Map<String, String> getCustomInfo();

    /**
     * Derived from the seconds of getDuration and truncated, so 2.5 gives 2500.
     */
    default long getDurationMs() {
        return LiveInStreamBreakItemHelper.getDurationMs(this);
    }

    default String getAssetURI() {
        return LiveInStreamBreakItemHelper.getAssetURI(this);
    }

    default boolean hasValidSource() {
        return LiveInStreamBreakItemHelper.hasValidSource(this);
    }

    default String getGroupKey() {
        return LiveInStreamBreakItemHelper.getGroupKey(this);
    }

    default void setGroupKey(String groupKey) {
        LiveInStreamBreakItemHelper.setGroupKey(this, groupKey);
    }

    default boolean hasGroupKey() {
        return LiveInStreamBreakItemHelper.hasGroupKey(this);
    }

    /**
     * Uses the group key slot, so any group key is replaced by the deactivated marker, and
     * hasGroupKey still reports true afterwards.
     */
    default void deactivate() {
        LiveInStreamBreakItemHelper.deactivate(this);
    }

    default boolean isDeactivated() {
        return LiveInStreamBreakItemHelper.isDeactivated(this);
    }

    default String getEventFired() {
        return LiveInStreamBreakItemHelper.getEventFired(this);
    }

    default void setEventFired(String eventFired) {
        LiveInStreamBreakItemHelper.setEventFired(this, eventFired);
    }

    default boolean isAdOpptyFired() {
        return LiveInStreamBreakItemHelper.isAdOpptyFired(this);
    }

    /**
     * A one-way flag: no method here clears it.
     */
    default void setAdOpptyFired() {
        LiveInStreamBreakItemHelper.setAdOpptyFired(this);
    }

    default Quartile getHighestQuartileAdProgess() {
        return LiveInStreamBreakItemHelper.getHighestQuartileAdProgess(this);
    }

    /**
     * The stored quartile can only rise, so a later, lower quartile leaves the record unchanged.
     */
    default void updateHighestQuartileAdProgress(Quartile quartile) {
        LiveInStreamBreakItemHelper.updateHighestQuartileAdProgress(this, quartile);
    }
}
