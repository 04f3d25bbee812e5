/*
 * Shared compile-time limits, sizes and argument key strings kept in one object; being const, each
 * value is inlined into its callers when they compile, so a changed value reaches only recompiled
 * code.
 */
package com.yahoo.mobile.client.android.monocle

object Constants {
    const val LARGE_OPTIONS_THRESHOLD = 20
    const val MAX_HISTORY_SIZE = 30

    const val ASSIST_FETCH_SIZE = 10
    const val ASSIST_MAX_PROMOTION_COUNT = 5
    const val ASSIST_MAX_MATCHED_HISTORY_COUNT = 1

    const val DEFAULT_IMAGE_BLUR_RADIUS = 4;
    const val DEFAULT_IMAGE_BLUR_DOWN_SAMPLING = 3;

    const val PROMOTION_PAGE_SIZE = 20
    const val PROMOTION_PRODUCT_DISPLAY_COUNT = 4
    const val CATEGORY_SEARCH_FETCH_SIZE = 4

    const val HISTORY_MORE_THRESHOLD = 5

    // Arguments
    const val ARG_SEARCH_CONDITIONS = "arg_search_conditions"
    const val ARG_THEME_ID = "arg_theme_id"
}
