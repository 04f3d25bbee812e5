package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

/**
 * ViewHolder for Table RecyclerView: content container in Table (e.g.: header, section, row title, etc).
 */
abstract class TableViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int)
    : RecyclerView.ViewHolder(parent.inflateItemView(layoutResId)) {

    /**
     * Starts at -1, the same value as RecyclerView.NO_POSITION.
     */
    var rowPosition: Int = -1
}
