/*
 * Wraps a nullable list of price buckets for read-only access.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECPriceRanges {
    /**
     * The list is null when the key is absent; an empty list is a separate case.
     */
    @Nullable
    private List<ECPriceRange> priceRange;

    @Nullable
    public final List<ECPriceRange> getPriceRange() {
        return priceRange;
    }
}
