/*
 * Reads and changes a break's group state in its custom info map, and its list of break items,
 * treating a null map or null list as empty, so writes to them are dropped. A break counts as
 * watched when its group key holds either of two watched markers.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.List;
import java.util.Map;

/**
 * Shared implementation of the group-key and item-list methods of {@link Break}. The group state of
 * a break lives in its custom info map under {@link Break#AD_GROUP_KEY}.
 */
public final class UiModelChangePayloads {
    private UiModelChangePayloads() {
    }

    public static boolean hasAdGroupKey(Break aBreak) {
        return getAdGroupKey(aBreak) != null;
    }

    public static String getAdGroupKey(Break aBreak) {
        Map<String, String> customInfo = aBreak.getCustomInfo();
        return customInfo != null ? customInfo.get(Break.AD_GROUP_KEY) : null;
    }

    public static void setAdGroupKey(Break aBreak, String adGroupKey) {
        Map<String, String> customInfo = aBreak.getCustomInfo();
        if (customInfo != null) {
            customInfo.put(Break.AD_GROUP_KEY, adGroupKey);
        }
    }

    public static boolean isAdGroupWatched(Break aBreak) {
        String key = getAdGroupKey(aBreak);
        // Either marker counts, so a break marked by a single watched ad reads as watched as well
        // as one whose whole group was watched.
        return Break.AD_GROUP_WATCHED.equals(key) || Break.AD_WATCHED.equals(key);
    }

    public static boolean hasBreakItems(Break aBreak) {
        List items = aBreak.getBreakItems();
        // A null list and an empty list both count as having no items.
        return items != null && !items.isEmpty();
    }

    /**
     * The list is raw, so the add compiles whatever item type the break's list is declared with.
     */
    @SuppressWarnings("unchecked")
    public static void addBreakItem(Break aBreak, BreakItem breakItem) {
        List items = aBreak.getBreakItems();
        if (items != null) {
            items.add(breakItem);
        }
    }

    public static void removeBreakItem(Break aBreak, BreakItem breakItem) {
        List items = aBreak.getBreakItems();
        if (items != null) {
            // Removal goes by equals and removes only the first matching item.
            items.remove(breakItem);
        }
    }
}
