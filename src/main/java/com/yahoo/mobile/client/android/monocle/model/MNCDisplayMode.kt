package com.yahoo.mobile.client.android.monocle.model

/**
 * How a product list is laid out. Saved by ordinal (see DisplayModeValue), so keep the order.
 */
enum class MNCDisplayMode {
    Grid,
    List,
    ;
}

/**
 * Columns of the listing grid: two for Grid, one for List.
 */
val MNCDisplayMode.spanCount: Int
    get() = when (this) {
        MNCDisplayMode.Grid -> 2
        MNCDisplayMode.List -> 1
    }
