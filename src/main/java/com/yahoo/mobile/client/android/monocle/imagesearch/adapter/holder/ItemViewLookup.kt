/*
 * Function object that, each time it is called, looks up the id in the holder's current item view.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.adapter.holder

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

internal class ItemViewLookup(
    private val holder: RecyclerView.ViewHolder,
    @IdRes private val id: Int
) : () -> View? {

    override fun invoke(): View? {
        return holder.itemView.findViewById(id)
    }

}
