package com.yahoo.mobile.client.android.monocle.view

/*
 * Represents a row of a table.
 *
 */
data class TableRowData(
    // Title of the row
    val rowTitleData: Any,
    // Column values of a row
    val rowItems: List<Any>,
    // If the row item is visible or not
    var visible: Boolean = true
)
