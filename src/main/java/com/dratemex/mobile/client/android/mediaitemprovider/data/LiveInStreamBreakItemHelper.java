/*
 * Implements break item state on top of the item's custom info map, using two private helpers, get
 * and put, that treat a null map as empty. Flags are stored as strings: the opportunity flag as
 * the text "true", and the highest quartile as the text from Quartile.asString. Deactivation is
 * not a separate key; it overwrites the group key with a marker.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.text.TextUtils;

import java.util.Map;

/**
 * Shared implementation of the {@link BreakItem} default methods. State lives in the item's custom
 * info map; an item without a map has no state and ignores state changes.
 */
public final class LiveInStreamBreakItemHelper {
    private static final String TRUE = "true";

    private LiveInStreamBreakItemHelper() {
    }

    public static long getDurationMs(BreakItem item) {
        // The float seconds are multiplied by 1000, and the cast to long truncates toward zero:
        // 2.5 s gives 2500 ms, and about 1.0009 s gives 1000 ms.
        return (long) (item.getDuration() * 1000);
    }

    public static String getAssetURI(BreakItem item) {
        Source source = item.getSource();
        return source != null ? source.getStreamingUrl() : null;
    }

    public static boolean hasValidSource(BreakItem item) {
        Source source = item.getSource();
        // TextUtils.isEmpty is true for both null and "", so a source counts as valid only with a
        // non-empty url.
        return source != null && !TextUtils.isEmpty(source.getStreamingUrl());
    }

    public static String getGroupKey(BreakItem item) {
        return get(item, Break.AD_GROUP_KEY);
    }

    public static void setGroupKey(BreakItem item, String groupKey) {
        put(item, Break.AD_GROUP_KEY, groupKey);
    }

    public static boolean hasGroupKey(BreakItem item) {
        // A key stored as null counts as absent, while the deactivated marker counts as a key.
        return getGroupKey(item) != null;
    }

    public static void deactivate(BreakItem item) {
        // Overwrites any real group key, so the item's group can't be recovered after
        // deactivation.
        setGroupKey(item, Break.AD_DEACTIVATED);
    }

    public static boolean isDeactivated(BreakItem item) {
        return Break.AD_DEACTIVATED.equals(getGroupKey(item));
    }

    public static String getEventFired(BreakItem item) {
        return get(item, Break.AD_EVENT_FIRED);
    }

    public static void setEventFired(BreakItem item, String eventFired) {
        put(item, Break.AD_EVENT_FIRED, eventFired);
    }

    public static boolean isAdOpptyFired(BreakItem item) {
        // Only the exact text "true" counts; a missing key or any other text gives false.
        return TRUE.equals(get(item, Break.AD_OPPORTUNITY_FIRED));
    }

    public static void setAdOpptyFired(BreakItem item) {
        put(item, Break.AD_OPPORTUNITY_FIRED, TRUE);
    }

    public static Quartile getHighestQuartileAdProgess(BreakItem item) {
        // Reads back the text that updateHighestQuartileAdProgress stored with asString.
        return Quartile.fromString(get(item, Break.AD_PROGRESS_HIGHEST_QUARTILE));
    }

    /**
     * Records the quartile only when it is past the highest one recorded so far.
     */
    public static void updateHighestQuartileAdProgress(BreakItem item, Quartile quartile) {
        // The comparison is strict, so a quartile equal to the stored one causes no write. For
        // example, with a stored value of 2, a quartile of 3 is recorded and a quartile of 2 is
        // not. A null quartile is ignored.
        if (quartile != null && quartile.getValue() > getHighestQuartileAdProgess(item).getValue()) {
            put(item, Break.AD_PROGRESS_HIGHEST_QUARTILE, quartile.asString());
        }
    }

    private static String get(BreakItem item, String key) {
        Map<String, String> customInfo = item.getCustomInfo();
        // A null map and a missing key both give null.
        return customInfo != null ? customInfo.get(key) : null;
    }

    private static void put(BreakItem item, String key, String value) {
        Map<String, String> customInfo = item.getCustomInfo();
        // Without a map the value is silently dropped, so a later get still returns null.
        if (customInfo != null) {
            customInfo.put(key, value);
        }
    }
}
