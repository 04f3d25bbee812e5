/*
 * Immutable holder of six values, all set once by the constructor and read only through final
 * getters: an int realIndex, a nullable spec id and title, and three spec ints (specIndex,
 * specItemSize, specItemIndex).
 */
package com.yahoo.mobile.client.android.ecshopping.ui.circularpager;

import org.jetbrains.annotations.Nullable;

public class CircularPagerItem {

    private final int realIndex;
    @Nullable private final String specId;
    @Nullable private final String specTitle;
    private final int specIndex;
    private final int specItemSize;
    private final int specItemIndex;

    /**
     * No range checks are made, so nothing here keeps specItemIndex below specItemSize or any
     * index non-negative; values are stored exactly as passed.
     */
    public CircularPagerItem(int realIndex, @Nullable String specId, @Nullable String specTitle,
                             int specIndex, int specItemSize, int specItemIndex) {
        this.realIndex = realIndex;
        this.specId = specId;
        this.specTitle = specTitle;
        this.specIndex = specIndex;
        this.specItemSize = specItemSize;
        this.specItemIndex = specItemIndex;
    }

    public final int getRealIndex() {
        return realIndex;
    }

    @Nullable
    public final String getSpecId() {
        return specId;
    }

    public final int getSpecIndex() {
        return specIndex;
    }

    public final int getSpecItemIndex() {
        return specItemIndex;
    }

    public final int getSpecItemSize() {
        return specItemSize;
    }

    @Nullable
    public final String getSpecTitle() {
        return specTitle;
    }
}
