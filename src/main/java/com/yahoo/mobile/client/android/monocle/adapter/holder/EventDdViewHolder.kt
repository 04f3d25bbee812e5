/*
 * Holds a list row's views for an event item (a photo block, a restricted mask, a title and a
 * description), each found by id on first access and then cached. At construction it registers the
 * whole row with eventHub as a clickable view.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class EventDdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal val photoBlockView: PhotoBlock by lazy { itemView.findViewById(R.id.ymnc_event_dd_images) }
    val restrictedMask: View by lazy { itemView.findViewById(R.id.ymnc_event_dd_restricted_mask) }
    val titleView: TextView by lazy { itemView.findViewById(R.id.ymnc_event_dd_title) }
    val descriptionView: TextView by lazy { itemView.findViewById(R.id.ymnc_event_dd_description) }

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }
}
