package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import androidx.recyclerview.widget.RecyclerView

/**
 * Each call adds another decoration, so repeated calls stack their offsets.
 */
fun RecyclerView.addVerticalSpacing(spacing: Int, includeLeftAndRightEdge: Boolean = false) {
    addItemDecoration(ShpVerticalLinearSpacingItemDecoration(spacing, includeLeftAndRightEdge))
}
