package com.yahoo.mobile.client.android.monocle.fragment

/**
 * Title cell of the header row. showSameSpecValues is flipped in place when the checkbox is
 * tapped, and is part of equals and hashCode.
 */
internal data class ProductCompareHeaderTitle(
    var showSameSpecValues: Boolean = true
)
