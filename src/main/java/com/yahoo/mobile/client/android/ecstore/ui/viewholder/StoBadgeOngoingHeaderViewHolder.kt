/*
 * Holds the header row for ongoing badges. The init block registers the row's "all" button with
 * the event hub, and the holder has no bind method, so nothing changes when the row is recycled.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBadgeOngoingHeaderBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * binding is a plain constructor parameter, not a property, because only init uses it.
 */
internal class StoBadgeOngoingHeaderViewHolder(binding: StoItemBadgeOngoingHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemBadgeOngoingHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        eventHub { setClickableViews(binding.ongoingBadgeAllButton) }
    }
}
