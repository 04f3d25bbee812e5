/*
 * Header row for ongoing badges whose "all" button is registered with the event hub, so its clicks
 * are handled outside this holder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBadgeOngoingHeaderBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class BadgeOngoingHeaderViewHolder(
  binding: StoItemBadgeOngoingHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Registration runs once per holder at construction, not on every bind.
     */
    init {
        eventHub(this) {
            setClickableViews(binding.ongoingBadgeAllButton)
        }
    }

    constructor(
        parent: ViewGroup
    ) : this(
        StoItemBadgeOngoingHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
