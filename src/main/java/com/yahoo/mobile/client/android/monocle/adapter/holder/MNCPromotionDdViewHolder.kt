/*
 * Holds a promotion row's views, each found by id on first access, and sets no content itself. On
 * creation it registers the whole item view as clickable through the listing event hub.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class MNCPromotionDdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Internal, unlike the other views, so only this module can reach the photo block.
     */
    internal val photoBlockView: PhotoBlock by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_promotion_grid) }
    val restrictedMask: View by lazy { itemView.findViewById<View>(R.id.ymnc_srp_promotion_restricted_mask) }
    val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_promotion_title) }
    val descriptionView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_promotion_description) }

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }
}
