/*
 * Holds one image row inflated from the image item layout and exposes its image view for an
 * adapter to bind. On creation it registers the whole row with the event hub for both click and
 * long-click.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

class MNCProductImageViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_image)) {

    val imageView: MNCUriImageView = itemView.findViewById(R.id.ymnc_srp_item_image)

    init {
        // The whole item view is registered rather than the image alone, so a tap anywhere in the
        // row counts as a click.
        this.eventHub {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
        }
    }

}
