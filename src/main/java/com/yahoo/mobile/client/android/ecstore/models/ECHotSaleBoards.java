/*
 * Holds hot-sale board categories together with an optional time window. Every field is nullable
 * and read-only, so each getter can return null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECHotSaleBoards {
    @Nullable
    private List<ECBoardCategory> categories;

    /**
     * The window is a separate object, so callers must null-check both it and each bound inside
     * it.
     */
    @Nullable
    private ECHotSaleBoardsDuration duration;

    @Nullable
    public final List<ECBoardCategory> getCategories() {
        return categories;
    }

    @Nullable
    public final ECHotSaleBoardsDuration getDuration() {
        return duration;
    }

    public static final class ECBoardCategory {
        @Nullable
        private String categoryName;

        @Nullable
        public final String getCategoryName() {
            return categoryName;
        }
    }

    /**
     * The bounds are boxed Longs, so a missing start or end reads as null rather than zero.
     */
    public static final class ECHotSaleBoardsDuration {
        @Nullable
        private Long endTime;

        /**
         * If this is unboxed to long without a null check, a NullPointerException is thrown when
         * the value is missing.
         */
        @Nullable
        private Long startTime;

        @Nullable
        public final Long getEndTime() {
            return endTime;
        }

        @Nullable
        public final Long getStartTime() {
            return startTime;
        }
    }
}
