/*
 * Adds a fixed spacer row at the end of the search result list. If the UI spec gives a
 * bottom-space layout resource, that layout is inflated into the row's frame container when the
 * holder is built.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflateTo
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

internal class BottomSpaceViewHolder(parent: ViewGroup, uiSpec: MNCSearchUiSpec?) :
    RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_item_srp_bottom_space)) {

    init {
        val container = itemView.findViewById<FrameLayout>(R.id.ymnc_custom_bottom_space_container)
        // When uiSpec or its bottomSpaceResId is null, nothing is inflated and the container stays
        // empty.
        uiSpec?.bottomSpaceResId?.run {
            inflateTo(container)
        }
    }
}
