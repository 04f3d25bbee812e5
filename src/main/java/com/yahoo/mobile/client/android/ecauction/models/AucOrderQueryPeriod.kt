/*
 * Lists selectable order-history windows, each giving a string resource for its title and two
 * month offsets. The archived flag is true for every window except LAST_6_MONTHS, which takes the
 * default false.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * startMonthDiff is the farther bound and endMonthDiff the nearer, so start is the larger number.
 * For example, LAST_6_TO_12_MONTHS uses 12 and 6, a 6-month band that matches its title.
 */
enum class AucOrderQueryPeriod(
    @StringRes
    val titleResId: Int,
    val startMonthDiff: Long,
    val endMonthDiff: Long,
    val isArchived: Boolean = false
) {
    LAST_6_MONTHS(
        R.string.auc_my_order_list_filter_last_6_months,
        6,
        0
    ),
    LAST_6_TO_12_MONTHS(
        R.string.auc_my_order_list_filter_last_6_to_12_months,
        12,
        6,
        true
    ),
    LAST_12_TO_18_MONTHS(
        R.string.auc_my_order_list_filter_last_12_to_18_months,
        18,
        12,
        true
    ),
    LAST_18_TO_24_MONTHS(
        R.string.auc_my_order_list_filter_last_18_to_24_months,
        24,
        18,
        true
    ),
    LAST_24_TO_30_MONTHS(
        R.string.auc_my_order_list_filter_last_24_to_30_months,
        30,
        24,
        true
    ),
    LAST_30_TO_36_MONTHS(
        R.string.auc_my_order_list_filter_last_30_to_36_months,
        36,
        30,
        true
    ),
    /**
     * Spans offsets 36 to 6, so it covers all five archived bands above in one window and overlaps
     * them rather than adding a new band.
     */
    MORE_THAN_6_MONTHS(
        R.string.auc_my_order_list_filter_more_than_6_months,
        36,
        6,
        true // 預設查詢最大區間為 3 年
    );
}
