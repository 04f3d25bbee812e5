package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import androidx.recyclerview.widget.RecyclerView

// spacing between linear vertical list with extension function
internal fun RecyclerView.addVerticalSpacing(spacing: Int) {
    // Each call adds another decoration, so calling this twice doubles the spacing.
    addItemDecoration(VerticalLinearSpacingItemDecoration(spacing))
}
