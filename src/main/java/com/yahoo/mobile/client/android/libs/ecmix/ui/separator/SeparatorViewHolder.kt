package com.yahoo.mobile.client.android.libs.ecmix.ui.separator

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A blank row of a given height between list modules.
 */
class SeparatorViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    View(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }
) {

    /**
     * Sets the row height in pixels.
     */
    fun bindTo(height: Int) {
        itemView.layoutParams = itemView.layoutParams.apply { this.height = height }
    }
}
