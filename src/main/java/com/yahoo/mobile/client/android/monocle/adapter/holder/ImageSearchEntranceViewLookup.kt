package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * View lookup for image search prompt view holder.
 *
 * @param viewHolder Image search prompt view holder
 * @param id Child view id to be looked up
 */
internal class ImageSearchEntranceViewLookup(private val viewHolder: RecyclerView.ViewHolder, @IdRes private val id: Int) : () -> View {

    /**
     * Searches the item view on every call. A missing id fails here because the result must be
     * non-null.
     */
    override fun invoke(): View = viewHolder.itemView.findViewById(id)
}
