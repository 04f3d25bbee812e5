/*
 * Groups the category, price-range and store facets of a response, and each facet may be absent.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.Nullable;

/**
 * No field has a setter or constructor, so values can only arrive reflectively, for example
 * through JSON parsing.
 */
public final class ECGroups {
    @Nullable
    private ECCategories categories;

    @Nullable
    private ECPriceRanges priceRanges;

    @Nullable
    private ECStores stores;

    @Nullable
    public final ECCategories getCategories() {
        return categories;
    }

    @Nullable
    public final ECPriceRanges getPriceRanges() {
        return priceRanges;
    }

    @Nullable
    public final ECStores getStores() {
        return stores;
    }

    /**
     * This wrapper adds one more nesting level, so the facets are read through getGroups() and
     * then each facet getter.
     */
    public static final class ECGroupsData {
        @Nullable
        private ECGroups groups;

        @Nullable
        public final ECGroups getGroups() {
            return groups;
        }
    }
}
