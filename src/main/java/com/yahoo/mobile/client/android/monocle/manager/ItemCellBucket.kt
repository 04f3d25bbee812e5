/*
 * Enumerates three item cell buckets: Control, LowText and HighCell.
 */
package com.yahoo.mobile.client.android.monocle.manager

internal enum class ItemCellBucket {
    Control,
    LowText,
    HighCell
}
