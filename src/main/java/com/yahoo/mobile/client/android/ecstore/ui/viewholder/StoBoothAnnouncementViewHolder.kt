/*
 * Wraps a BoothAnnouncement view as a full-width list row. Its text is set on bind, and its
 * expanded state can be updated through a partial rebind without resetting the text.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothAnnouncement
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoBoothAnnouncementViewHolder(private val boothAnnouncement: BoothAnnouncement) : RecyclerView.ViewHolder(boothAnnouncement.rootView) {
    init {
        config {
            eventHub.setClickableViews(itemView)
        }
    }

    constructor(parent: ViewGroup) : this(
        BoothAnnouncement(parent.context).apply {
            layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
    )

    fun bind(boothAnnouncement: String) {
        this.boothAnnouncement.setAnnouncement(boothAnnouncement)
    }

    val toggleExpandState: Int
        get() = boothAnnouncement.toggleExpandedState

    /**
     * Only the first payload counts, and only if it is an Int; an empty list or any other type
     * leaves the expanded state unchanged.
     */
    fun bindPartialChange(payloads: List<Any?>) {
        (payloads.firstOrNull() as? Int)?.let {
            boothAnnouncement.setExpandedState(it)
        }
    }
}
