package com.yahoo.mobile.client.android.monocle.criteria

/**
 * How a value put into [MNCExtraCriteria] is combined with one already stored under the same key:
 * Replace overwrites it, Merge appends it comma-separated.
 */
enum class MNCSetOption {
    Replace,
    Merge,
    ;
}
