/*
 * Describes one price bucket with nullable boxed bounds and an item count.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.Nullable;

public final class ECPriceRange {
    /**
     * All three values are boxed Integers, so a missing key yields null and callers must
     * null-check before doing arithmetic.
     */
    @Nullable
    private Integer itemCount;

    @Nullable
    private Integer maxPrice;

    @Nullable
    private Integer minPrice;

    @Nullable
    public final Integer getItemCount() {
        return itemCount;
    }

    @Nullable
    public final Integer getMaxPrice() {
        return maxPrice;
    }

    @Nullable
    public final Integer getMinPrice() {
        return minPrice;
    }
}
